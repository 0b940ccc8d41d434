/*
 * Read-only game record with teams, blackout info and a numeric state. No setters exist, so fields
 * are filled only by reflection or deserialization.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

public class NLSGame implements Serializable {

	private static final long serialVersionUID = 1704026742454490744L;
	
	/**
	 * The state values run 0 to 3. Because an unset int is 0, a game whose state was never filled
	 * reads as GAMESTATE_UPCOMING, unlike NLSProgram, which starts its state at Integer.MIN_VALUE.
	 */
	public static final int GAMESTATE_UPCOMING = 0;
	
	public static final int GAMESTATE_LIVE = 1;
	
	public static final int GAMESTATE_DVR = 2;
	
	public static final int GAMESTATE_ARCHIVE = 3;
	
	private int id;
	
	/**
	 * Kept as text, separate from the numeric id above.
	 */
	private String gameId;
	
	private String date;
	
	private String dateTimeGMT;
	
	private String logo;
	
	private String sportId;
	
	private String leagueId;
	
	private String season;
	
	private boolean isGame;
	
	private boolean isFree;
	
	/**
	 * Object fields such as the two teams and the blackout default to null when never filled, so
	 * check them before use.
	 */
	private NLSTeam awayTeam;
	
	private NLSTeam homeTeam;
	
	private int availablePrograms;
	
	private int gameState;
	
	private String statsId;
	
	private NLSBlackoutInfo blackout;
	
	private boolean noAccess;

	public int getId() {
		return id;
	}

	public String getGameId() {
		return gameId;
	}

	public String getDate() {
		return date;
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

	public boolean isFree() {
		return isFree;
	}

	public NLSTeam getAwayTeam() {
		return awayTeam;
	}

	public NLSTeam getHomeTeam() {
		return homeTeam;
	}

	public int getAvailablePrograms() {
		return availablePrograms;
	}

	public int getGameState() {
		return gameState;
	}

	public String getStatsId() {
		return statsId;
	}

	public NLSBlackoutInfo getBlackout() {
		return blackout;
	}

	public boolean isNoAccess() {
		return noAccess;
	}
	
}
