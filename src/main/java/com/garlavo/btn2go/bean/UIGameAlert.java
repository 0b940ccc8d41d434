/*
 * Stores a game the user has set alerts for as an ORMLite row in the "alerted games" table, one
 * column per annotated field. ORMLite builds instances through the implicit no-argument
 * constructor. Start and finish alerts are separate booleans, so either can be on alone. The field
 * named date is read and written through getOriginDate and setOriginDate, and it is kept apart
 * from gameDate.
 */
package com.garlavo.btn2go.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ormlite
 */
@DatabaseTable(tableName = "alerted games")
public class UIGameAlert {

    /**
     * id = true makes this the primary key, so two records with the same id map to one row.
     */
    @DatabaseField(id = true)
    private int id;

    /**
     * Backs getOriginDate and setOriginDate; it is a different column from gameDate.
     */
    @DatabaseField
    private String date;

    @DatabaseField
    private String seoName;

    @DatabaseField
    private String extId;

    @DatabaseField
    private String gameName;

    /** Game date*/
    @DatabaseField
    private String gameDate;
    /** Is game start alert enabled*/
    @DatabaseField
    private boolean isStartAlertEnabled;
    /** Is game finish alert enabled*/
    @DatabaseField
    private boolean isFinishAlertEnabled;


    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getExtId() {
        return extId;
    }


    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public String getSeoName() {
        return seoName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameDate(String gameDate) {
        this.gameDate = gameDate;
    }

    public String getGameDate() {
        return gameDate;
    }

    public void setIsStartAlertEnabled(boolean isStartAlertEnabled) {
        this.isStartAlertEnabled = isStartAlertEnabled;
    }

    public boolean isStartAlertEnabled() {
        return isStartAlertEnabled;
    }

    public void setIsFinishAlertEnabled(boolean isFinishAlertEnabled) {
        this.isFinishAlertEnabled = isFinishAlertEnabled;
    }

    public boolean isFinishAlertEnabled() {
        return isFinishAlertEnabled;
    }

    public void setOriginDate (String date) {
        this.date = date;
    }

    public String getOriginDate () {
        return date;
    }
}
