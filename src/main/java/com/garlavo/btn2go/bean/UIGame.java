/*
 * Models a scheduled game or event, or a separator row in a listing, with teams, dates, state,
 * program flags and video lists. The game state drives behavior. getGameTime appends FINAL for
 * ARCHIVE. isNeedScore and hasPPT are true only for LIVE, LIVE_DVR and ARCHIVE. generatePPT
 * returns null for the other states and fills in stream type and status for these three. Every
 * date is formatted in the time zone named by the "timezone" setting, with the US locale. Games
 * sort by date through compareTo.
 */
package com.garlavo.btn2go.bean;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.btn2go.application.access.AccessibleContent;
import com.garlavo.btn2go.application.access.ActivityResultDispatcher;
import com.garlavo.engine.application.manager.AppConfig;
import com.garlavo.engine.application.manager.DateModule;
import com.garlavo.services.request.NLSPublishPointRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UIGame implements AccessibleContent, Serializable, Comparable<UIGame> {

    private static final long serialVersionUID = -4202280756599706409L;

    /**
     * Each constant stores its own code, and getValue returns it: UNAVAILABLE is -1 and the rest
     * run 0 to 4, so every code equals the ordinal minus one. Reordering the constants would
     * change the ordinals but not the codes.
     */
    public static enum GameState{
        UNAVAILABLE(-1),
        UPCOMING(0),
        LIVE(1),
        LIVE_DVR(2),
        ARCHIVE(3),
        PENDING(4);

        int value;

        GameState(int value){
            this.value = value;
        }

        public int getValue(){
            return value;
        }
    }

    /** Broadcast available flag
     *  */
    public final static int AVAILABLEPROGRAMS_BROADCAST = 1;
    /** Condensed available flag*/
    public final static int AVAILABLEPROGRAMS_CONDENSED = 8;//1 << 3
    /** Continuous game flag*/
    public final static int AVAILABLEPROGRAMS_CONTINUOUS = 64; //1 << 6

    /** Seperator*/
    private String separator;

    /**
     * Chooses the getVideoName format: when true, the text uses both team names; when false, it
     * uses eventName.
     */
    private boolean isGame;

    /** Unique id*/
    private int id;

    /** Away team*/
    private UITeam awayTeam;

    /** Home team*/
    private UITeam homeTeam;
    /** Game  state*/
    private GameState gameState;

    /**
     * access is what getAccessType returns; noAccess is a separate flag with its own getter and
     * setter.
     */
    private AccessType access;
    private boolean noAccess;

    /** Game date and time*/
    private Date date;
    /**
     * For LIVE_DVR, generatePPT uses this and endDateTimeGMT as the stream start and duration in
     * milliseconds, so both must be non-null in that state.
     */
    private Date dateTimeGMT;
    private Date endDateTimeGMT;
    /**
     * Kept apart from eventName; getVideoName reads eventName, never this field.
     */
    private String name;

    /** Event name*/
    private String eventName;
    /** Game SEO name*/
    private String seoName;
    /** Game result*/
    private String result;
    /** Game logo*/
    private String logo;
    /** Game notes*/
    private String notes;

    /** Blackout stations*/
    private String blackoutStations;

    private String sportId;

    private String leagueId;

    /** Game season*/
    private String season;

    private String location;
    private String sportName;
    private String extId;

    /**
     * Stored as given; nothing here derives it from date.
     */
    private String gameDateString;
    /** Programs flags*/
    private int availablePrograms;
    /**
     * getAllVideos joins highlight and related.
     */
    private List<UIProgram> highlight;
    private List<UIProgram> related;
    private boolean blackout;

    /**
     * Any non-empty text marks this instance as a separator row; the no-argument constructor
     * leaves separator null, so isSeparator is false.
     */
    public UIGame(String seperator) {
        this.separator = seperator;
    }

    public UIGame() {
    }

    /**
     * Both null and "" give false.
     */
    public boolean isSeparator () {
        return !TextUtils.isEmpty(separator);
    }

    public String getSeparator() {
        return separator;
    }

    /**
     * ARCHIVE with formatDate gives the full weekday, date and time followed by " FINAL". ARCHIVE
     * without it gives just "FINAL". Other states give the full date and time, or only "h:mm a z"
     * when formatDate is false. A null state compares unequal to ARCHIVE and takes the non-archive
     * branch.
     */
    public String getGameTime (boolean formatDate) {
        if (getGameState() == GameState.ARCHIVE) {
            if (formatDate) {
                return DateModule.DateFormatter.format(date, "EEEE, MMM d, yyyy    h:mm a z", TimeZone.getTimeZone(AppConfig.ShareUrlBuilder.getSetting("timezone")), Locale.US) + " FINAL";
            } else {
                return "FINAL";
            }
        } else {
            if (formatDate) {
                return DateModule.DateFormatter.format(date, "EEEE, MMM d, yyyy    h:mm a z", TimeZone.getTimeZone(AppConfig.ShareUrlBuilder.getSetting("timezone")), Locale.US);
            } else {
                return DateModule.DateFormatter.format(date, "h:mm a z", TimeZone.getTimeZone(AppConfig.ShareUrlBuilder.getSetting("timezone")), Locale.US);
            }

        }
    }
    public String getAwayHomeName () {
        // Puts the home team's name first, then " VS ", then the away team's name. A missing team
        // contributes "", so with only the home team named "X" the result is "X VS ".
        return (getHomeTeam() == null ? "" : getHomeTeam().getName()) + " VS " + (getAwayTeam() == null ? "" : getAwayTeam().getName());
    }

    public boolean hasBroadcast() {
        // For example, availablePrograms 9 (1 + 8) makes hasBroadcast and hasCondensed both true,
        // while 64 alone makes both false.
        return (availablePrograms & AVAILABLEPROGRAMS_BROADCAST) == AVAILABLEPROGRAMS_BROADCAST;
    }

    public boolean hasCondensed() {
        return (availablePrograms & AVAILABLEPROGRAMS_CONDENSED) == AVAILABLEPROGRAMS_CONDENSED;
    }

    public String getSeoName() {
        return seoName;
    }

    public void setSeoName(String seoName) {
        this.seoName = seoName;
    }

    public String getSportName() {
        return sportName;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getBlackoutStations() {
        return blackoutStations;
    }

    public void setBlackoutStations(String blackoutStations) {
        this.blackoutStations = blackoutStations;
    }

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public String getLeagueId() {
        return leagueId;
    }

    public void setLeagueId(String leagueId) {
        this.leagueId = leagueId;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public boolean isGame() {
        return isGame;
    }

    public void setGame(boolean isGame) {
        this.isGame = isGame;
    }

    public UITeam getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(UITeam awayTeam) {
        this.awayTeam = awayTeam;
    }

    public UITeam getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(UITeam homeTeam) {
        this.homeTeam = homeTeam;
    }


    public void setAvailablePrograms(int availablePrograms) {
        this.availablePrograms = availablePrograms;
    }

    public GameState getGameState() {
        return gameState;
    }

    public void setGameState(GameState gameState) {
        this.gameState = gameState;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String name) {
        this.eventName = name;
    }

    /**
     * Fills the nl.btn.feed.game.stats URL with the game date as yyyyMMdd in the configured zone,
     * the id, and isLive. isLive is "true" only for LIVE, so LIVE_DVR sends "false".
     */
    public String getStatsUrl() {
        return AppConfig.ShareUrlBuilder.getUrl("nl.btn.feed.game.stats",
                AppConfig.ShareUrlBuilder.ParamsBuilder.with("gameDate", DateModule.DateFormatter.format(date, "yyyyMMdd", TimeZone.getTimeZone(AppConfig.ShareUrlBuilder.getSetting("timezone")), Locale.US))
                        .add("gameId", String.valueOf(id))
                        .add("isLive", String.valueOf(gameState == GameState.LIVE)));

    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public void setAccess(AccessType access) {
        this.access = access;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public boolean isNoAccess() {
        return noAccess;
    }

    public void setNoAccess(boolean noAccess) {
        this.noAccess = noAccess;
    }

    /**
     * Builds a new list on each call, highlight entries first and then related entries, skipping a
     * null list. Changing the returned list leaves both fields as they were, though the program
     * objects are shared.
     */
    public List<UIProgram> getAllVideos() {
        ArrayList<UIProgram> programs = new ArrayList<UIProgram>();
        if (highlight != null) {
            programs.addAll(highlight);
        }
        if (related != null) {
            programs.addAll(related);
        }
        return programs;
    }

	public List<UIProgram> getHighlight() {
		return highlight;
	}

	public void setHighlight(List<UIProgram> highlight) {
		this.highlight = highlight;
	}

	public List<UIProgram> getRelated() {
		return related;
	}

	public void setRelated(List<UIProgram> related) {
		this.related = related;
	}

    public Date getDateTimeGMT() {
        return dateTimeGMT;
    }

    public void setDateTimeGMT(Date dateTimeGMT) {
        this.dateTimeGMT = dateTimeGMT;
    }

    public Date getEndDateTimeGMT() {
        return endDateTimeGMT;
    }

    public void setEndDateTimeGMT (Date dateTimeGMT) {
        this.endDateTimeGMT = dateTimeGMT;
    }

    public boolean isBlackout() {
        return blackout;
    }

    public void setBlackout(boolean blackout) {
        this.blackout = blackout;
    }

    /**
     * Every constant returns true, and so does the path after the switch, so any non-null state
     * gives true. A switch on a null gameState throws NullPointerException.
     */
    public boolean canOpenDetail() {

        switch (gameState) {
            case UNAVAILABLE:
            case PENDING:
            case UPCOMING:
            case LIVE:
            case LIVE_DVR:
            case ARCHIVE:
                return true;
        }

        return true;
    }
    /**
     * True only for LIVE_DVR, LIVE and ARCHIVE; a null state throws NullPointerException.
     */
    public boolean isNeedScore () {
        switch (gameState) {

            case LIVE_DVR:
            case LIVE:
            case ARCHIVE:
                return true;
        }

        return false;
    }

    /**
     * Matches the states for which generatePPT returns a request instead of null.
     */
    public boolean hasPPT () {
        switch (gameState) {
            case LIVE_DVR:
            case LIVE:
            case ARCHIVE:
                return true;

        }
        return false;
    }

    @Override
    public int compareTo(UIGame another) {

        return date.compareTo(another.getDate());
    }


    @Override
    public AccessType getAccessType() {
        return access;
    }

    @Override
    public List<UIPurchaseItem> getPurchaseItems() {
        // Always null; a game offers no purchase items through this interface.
        return null;
    }

    @Override
    public NLSPublishPointRequest generatePPT(Context context) {
        return generatePPT(context, null, null);
    }


    @Override
    public NLSPublishPointRequest generatePPT(Context context, String resid, String token) {
        NLSPublishPointRequest request = new NLSPublishPointRequest(context.getApplicationContext(), NLSPublishPointRequest.Type.GAME, String.valueOf(id));
        switch (gameState) {

            case UNAVAILABLE:
                return null;
            case UPCOMING:
                return null;
            case LIVE:

                request.setGt(NLSPublishPointRequest.GameStreamType.BROADCAST);
                request.setGs(NLSPublishPointRequest.GameStreamStatus.LIVE);
                break;
            case LIVE_DVR:

                request.setGt(NLSPublishPointRequest.GameStreamType.BROADCAST);
                request.setGs(NLSPublishPointRequest.GameStreamStatus.DVR_LIVE);
                // For example, a start of 1000 ms and an end of 7201000 ms give st "1000" and dur
                // "7200000".
                request.setSt(String.valueOf(dateTimeGMT.getTime()));
                request.setDur(String.valueOf(endDateTimeGMT.getTime() - dateTimeGMT.getTime()));
                break;
            case PENDING:
                return null;
            case ARCHIVE:

                request.setGt(NLSPublishPointRequest.GameStreamType.BROADCAST);
                request.setGs(NLSPublishPointRequest.GameStreamStatus.ARCHIVE);
                break;
        }

        // Same optional resource and token handling as the other content types.
        if (!TextUtils.isEmpty(resid)) {
            request.setAprid(AppConfig.ShareUrlBuilder.getValue("nl.service.adobepass", "btnResourceId"));
            request.setApridrss(resid);
        }
        if (!TextUtils.isEmpty(token))
            request.setAptoken(token);
        return request;
    }

    @Override
    public String getMvpdResID() {
        // Passes the composed video name and extId, with an empty third argument.
        return ActivityResultDispatcher.buildMvpdResId(getVideoName(), extId, "");
    }



    /**
     * With isGame true the result is "extId:AWAY at HOME on MM/dd/yyyy"; otherwise it is
     * "extId:eventName on MM/dd/yyyy". The true branch needs both teams non-null, and StringBuffer
     * writes a null string as "null".
     */
    private String getVideoName() {
        StringBuffer buffer = new StringBuffer();

        if (isGame()) {

            buffer.append(extId);
            buffer.append(":");
            buffer.append(awayTeam.getName());
            buffer.append(" at ");
            buffer.append(homeTeam.getName());
            buffer.append(" on ");
            buffer.append(getDateString());
        } else {
            buffer.append(extId);
            buffer.append(":");
            buffer.append(eventName);
            buffer.append(" on ");
            buffer.append(getDateString());
        }
        return buffer.toString();

    }

    /**
     * Uses the same configured time zone and US locale as the other formatters.
     */
    private String getDateString() {

        TimeZone timezone = TimeZone.getTimeZone(AppConfig.ShareUrlBuilder.getSetting("timezone"));
        return DateModule.DateFormatter.format(date, "MM/dd/yyyy", timezone, Locale.US);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGameDateString() {
        return gameDateString;
    }

    public void setGameDateString(String gameDateString) {
        this.gameDateString = gameDateString;
    }

}
