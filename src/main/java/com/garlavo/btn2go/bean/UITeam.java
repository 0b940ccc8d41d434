package com.garlavo.btn2go.bean;

import java.io.Serializable;

/**
 * A school (team): of a game, of the school menu and of the game filters. The score is the team's
 * points in the game it belongs to, empty when unknown.
 */
public class UITeam implements Serializable {

    private static final long serialVersionUID = 4611384709815562530L;

    private int id;
    private String name;
    private String seoName;
    private String city;
    private String logo;
    private String score;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeoName() {
        return seoName;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
