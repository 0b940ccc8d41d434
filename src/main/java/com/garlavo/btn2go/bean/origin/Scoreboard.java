package com.garlavo.btn2go.bean.origin;

import com.garlavo.common.parser.ParserTypes;

/**
 * A game's line of the scoreboard feed: the game id, both scores and its state.
 */
public class Scoreboard implements ParserTypes.ParseableBean {

    private String id;
    private String awayScore;
    private String homeScore;
    private int gameState;

    public String getId() {
        return id;
    }

    public String getAwayScore() {
        return awayScore;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public int getGameState() {
        return gameState;
    }
}
