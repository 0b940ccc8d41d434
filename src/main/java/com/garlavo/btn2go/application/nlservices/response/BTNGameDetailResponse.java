/*
 * Holds the detail record of one game or event read from a service response. It covers ids, names,
 * dates kept as strings, sport and league, the two teams, state, access and blackout data, and
 * lists of highlight and related programs. innerParse passes the raw text with this object to
 * NLSParseUtil.simpleParse, and the getters just read what that step filled in. isBlackout is the
 * one derived value: it reports whether a blackout object is present at all.
 */
package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.application.nlservices.bean.BTNBlackout;
import com.garlavo.btn2go.application.nlservices.bean.BTNProgram;
import com.garlavo.btn2go.application.nlservices.bean.BTNTeam;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class BTNGameDetailResponse extends NLSResponse implements Serializable
{
    private static final long serialVersionUID = 8028834183083950325L;

    private int id;

    private String extId;

    private String seoName;

    private String date;

    private String dateTimeGMT;

    private String endDateTimeGMT;
    
    private String logo;
    
    private String leagueId;
    
    private String sportId;
    
    private String sportName;

    private String season;

    private String free;

    private int gameState;

    private BTNTeam homeTeam;

    private BTNTeam awayTeam;

    private int availablePrograms;

    private String noAccess;

    /**
     * Entries of this list and of related share the same entry element name, program.
     */
    @NLSParseAnnotations(listItem = "program")
    private List<BTNProgram> highlight;

    @NLSParseAnnotations(listItem = "program")
    private List<BTNProgram> related;

    /**
     * Read through isGame(); it stays false unless the parse step sets it.
     */
    private boolean isGame;
    
    private String result;
    
    private String name, location, notes;
    
    /**
     * Kept separate from blackout: a station string here does not by itself make isBlackout return
     * true.
     */
    private String blackoutStations;
    private BTNBlackout blackout;
    
    public int getId()
    {
        return id;
    }
    
    public String getExtId()
	{
		return extId;
	}

	public String getSeoName()
    {
        return seoName;
    }

    public String getDate()
    {
        return date;
    }

    public String getDateTimeGMT()
    {
        return dateTimeGMT;
    }

    public String getEndDateTimeGMT()
    {
        return endDateTimeGMT;
    }

    public String getLogo()
    {
        return logo;
    }
    
    public String getLeagueId()
	{
		return leagueId;
	}

	public String getSportId()
	{
		return sportId;
	}
	
	public String getSportName()
	{
		return sportName;
	}

	public String getSeason()
    {
        return season;
    }
    
    public boolean isGame()
	{
		return isGame;
	}

	public String getResult()
	{
		return result;
	}

	public BTNTeam getAwayTeam()
    {
        return awayTeam;
    }

    public BTNTeam getHomeTeam()
    {
        return homeTeam;
    }

    /**
     * A plain int, so it reads 0 if the parse step never sets it.
     */
    public int getGameState()
    {
        return gameState;
    }

    public String getFree()
    {
        return free;
    }

    public int getAvailablePrograms()
    {
        return availablePrograms;
    }

    public String getNoAccess()
    {
        return noAccess;
    }

    public List<BTNProgram> getHighlight()
    {
        return highlight;
    }

    public List<BTNProgram> getRelated()
    {
        return related;
    }
    
    public String getName()
	{
		return name;
	}

	public String getLocation()
	{
		return location;
	}

	public String getNotes()
	{
		return notes;
	}

	public String getBlackoutStations()
	{
		return blackoutStations;
	}

	public BTNBlackout getBlackout()
	{
		return blackout;
	}

	/**
	 * Checks only that the object exists, not its contents. For example, blackoutStations filled
	 * but blackout null gives false, while an empty BTNBlackout object gives true.
	 */
	public boolean isBlackout()
	{
		return blackout != null;
	}

	@Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
