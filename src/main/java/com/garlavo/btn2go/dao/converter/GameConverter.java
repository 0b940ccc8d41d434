/*
 * Turns backend game records, either list entries or a full game-detail reply, into UIGame
 * objects. Both single-game converters share fill for identity, times, state, access and teams,
 * then copy the remaining fields themselves. They differ in how the blackout flag is derived, and
 * only the detail reply adds highlight and related programs through ProgramConverter. Start and
 * end values are parsed in GMT, and the plain date text falls back to ProgramConverter's time
 * zone.
 */
package com.garlavo.btn2go.dao.converter;

import com.garlavo.btn2go.application.nlservices.bean.BTNGame;
import com.garlavo.btn2go.application.nlservices.bean.BTNTeam;
import com.garlavo.btn2go.application.nlservices.response.BTNGameDetailResponse;
import com.garlavo.btn2go.bean.UIGame;
import com.garlavo.btn2go.bean.UITeam;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Games of the backend's replies as the screens show them. The result "away-home" gives the teams'
 * scores.
 */
public final class GameConverter {

    /**
     * The one shared zone for parsing the GMT start and end times.
     */
    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    private GameConverter() {
    }

    public static List<UIGame> convert(List<BTNGame> games) {
        List<UIGame> list = new ArrayList<UIGame>();
        // A null list yields an empty list, never null.
        if (games != null) {
            for (BTNGame game : games) {
                list.add(convert(game));
            }
        }
        return list;
    }

    public static UIGame convert(BTNGame g) {
        UIGame game = new UIGame();
        fill(game, g.getId(), g.getExtId(), g.getSeoName(), g.getName(), g.isGame(), g.getDate(), g.getDateTimeGMT(),
                g.getEndDateTimeGMT(), g.getGameState(), g.getFree(), g.getNoAccess(), g.getAwayTeam(), g.getHomeTeam(),
                g.getResult());
        game.setLogo(g.getLogo());
        game.setSportId(g.getSportId());
        game.setSportName(g.getSportName());
        game.setLeagueId(g.getLeagueId());
        game.setSeason(g.getSeason());
        game.setLocation(g.getLocation());
        game.setNotes(g.getNotes());
        game.setBlackoutStations(g.getBlackoutStations());
        // Blackout here means the station text is non-null and non-empty, so "" gives false and
        // any non-empty text gives true.
        game.setBlackout(g.getBlackoutStations() != null && g.getBlackoutStations().length() > 0);
        game.setAvailablePrograms(g.getAvailablePrograms());
        return game;
    }

    public static UIGame convert(BTNGameDetailResponse g) {
        UIGame game = new UIGame();
        fill(game, g.getId(), g.getExtId(), g.getSeoName(), g.getName(), g.isGame(), g.getDate(), g.getDateTimeGMT(),
                g.getEndDateTimeGMT(), g.getGameState(), g.getFree(), g.getNoAccess(), g.getAwayTeam(), g.getHomeTeam(),
                g.getResult());
        game.setLogo(g.getLogo());
        game.setSportId(g.getSportId());
        game.setSportName(g.getSportName());
        game.setLeagueId(g.getLeagueId());
        game.setSeason(g.getSeason());
        game.setLocation(g.getLocation());
        game.setNotes(g.getNotes());
        game.setBlackoutStations(g.getBlackoutStations());
        // The detail reply carries a blackout element instead. The flag is true only when its
        // isDeny text parses as "true" in any case; a missing element gives false.
        game.setBlackout(g.getBlackout() != null && Boolean.parseBoolean(g.getBlackout().getIsDeny()));
        game.setAvailablePrograms(g.getAvailablePrograms());
        // One converter instance serves both highlight and related.
        ProgramConverter programs = new ProgramConverter();
        game.setHighlight(programs.convert(g.getHighlight()));
        game.setRelated(programs.convert(g.getRelated()));
        return game;
    }

    private static void fill(UIGame game, int id, String extId, String seoName, String name, boolean isGame, String date,
                             String dateGmt, String endGmt, int state, String free, String noAccess, BTNTeam away,
                             BTNTeam home, String result) {
        game.setId(id);
        game.setExtId(extId);
        game.setSeoName(seoName);
        game.setName(name);
        game.setEventName(name);
        game.setGame(isGame);
        game.setDateTimeGMT(ProgramConverter.parse(dateGmt, GMT));
        game.setEndDateTimeGMT(ProgramConverter.parse(endGmt, GMT));
        // Prefers the parsed GMT start; only when that is null is the local date text parsed in
        // ProgramConverter's time zone.
        game.setDate(game.getDateTimeGMT() != null ? game.getDateTimeGMT() : ProgramConverter.parse(date, ProgramConverter.timeZone()));
        game.setGameDateString(date);
        game.setGameState(state(state));
        // The free flag is text, and only "true" in any case counts, so null or "1" becomes paid
        // access through AccessTypes.
        game.setAccess(AccessTypes.of(Boolean.parseBoolean(free)));
        game.setNoAccess(Boolean.parseBoolean(noAccess));
        UITeam awayTeam = TeamConverter.convert(away);
        UITeam homeTeam = TeamConverter.convert(home);
        // For example, "21-14" splits into away "21" and home "14", and "21 - 14" gives the same
        // after trimming. A null result gives no parts and "" gives one part, so in both cases the
        // scores stay unset.
        String[] scores = result == null ? new String[0] : result.split("-");
        if (scores.length == 2) {
            // Each score is set only on a team that TeamConverter returned as non-null.
            if (awayTeam != null) {
                awayTeam.setScore(scores[0].trim());
            }
            if (homeTeam != null) {
                homeTeam.setScore(scores[1].trim());
            }
        }
        game.setAwayTeam(awayTeam);
        game.setHomeTeam(homeTeam);
        // The raw result text is kept even when it could not be split into two scores.
        game.setResult(result);
    }

    /**
     * A linear search over the enum values by numeric value; an unmatched number becomes
     * UNAVAILABLE rather than throwing.
     */
    static UIGame.GameState state(int value) {
        for (UIGame.GameState state : UIGame.GameState.values()) {
            if (state.getValue() == value) {
                return state;
            }
        }
        return UIGame.GameState.UNAVAILABLE;
    }
}
