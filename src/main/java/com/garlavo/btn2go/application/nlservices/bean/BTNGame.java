/*
 * Serializable game record holding identifiers (id, extId, seoName), time strings (date,
 * dateTimeGMT, endDateTimeGMT), sport and league data, home and away teams, result and access
 * strings, and an int gameState. The GAMESTATE constants give the codes 0 to 3 for upcoming, live,
 * DVR and archive, and matching static getters return the same values. Every field is read through
 * a getter and none has a setter.
 */
package com.garlavo.btn2go.application.nlservices.bean;

import java.io.Serializable;

public class BTNGame implements Serializable {
    /**
     * Codes compared against gameState, running 0 to 3 in the order upcoming, live, DVR, archive.
     */
    public static final int GAMESTATE_UPCOMING = 0;
    public static final int GAMESTATE_LIVE = 1;
    public static final int GAMESTATE_DVR = 2;
    public static final int GAMESTATE_ARCHIVE = 3;

    private int id;
    private String extId;
    private String name;
    /**
     * Date and time values stay as raw strings; this class neither parses them nor applies any
     * time zone.
     */
    private String date;
    private String dateTimeGMT;
    private String endDateTimeGMT;
    private String logo;
    private String sportId;
    private String leagueId;
    private String season;
    /**
     * The boolean field and its getter isGame() share one name.
     */
    private boolean isGame;
    private String seoName;
    private String location;
    private String notes;
    private String noAccess;
    private BTNTeam awayTeam;
    private BTNTeam homeTeam;
    /**
     * An int count that reads as 0 when never set, the same as the upcoming code for gameState.
     */
    private int availablePrograms;
    private int gameState;
    private String result;
    private String sportName;
    /**
     * free and blackoutStations are plain strings, not booleans or lists, and nothing here splits
     * or converts them.
     */
    private String free;
    private String blackoutStations;

    public int getId() {
        return id;
    }

    public String getExtId() {
        return extId;
    }

    public String getDate() {
        return date;
    }

    /**
     * These static getters return the public constants unchanged, so code may use either form and
     * get identical values.
     */
    public static int getGamestateUpcoming() {
        return GAMESTATE_UPCOMING;
    }

    public static int getGamestateLive() {
        return GAMESTATE_LIVE;
    }

    public static int getGamestateDvr() {
        return GAMESTATE_DVR;
    }

    public static int getGamestateArchive() {
        return GAMESTATE_ARCHIVE;
    }

    public String getDateTimeGMT() {
        return dateTimeGMT;
    }

    public String getLogo() {
        return logo;
    }

    public String getSportId() {
        return sportId;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public String getSeason() {
        return season;
    }

    public boolean isGame() {
        return isGame;
    }

    public BTNTeam getAwayTeam() {
        return awayTeam;
    }

    public BTNTeam getHomeTeam() {
        return homeTeam;
    }

    public int getAvailablePrograms() {
        return availablePrograms;
    }

    public int getGameState() {
        return gameState;
    }

    public String getSeoName() {
        return seoName;
    }

    public String getNoAccess() {
        return noAccess;
    }

    public String getEndDateTimeGMT() {
        return endDateTimeGMT;
    }

    public String getSportName() {
        return sportName;
    }

    public String getResult() {
        return result;
    }

    public String getFree() {
        return free;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public String getBlackoutStations() {
        return blackoutStations;
    }
}
