/*
 * Parseable bean holding a current game date string, a list of Scoreboard entries and a string
 * field t. Each has a plain getter and setter with no checks, and the list is stored and returned
 * as the same reference.
 */
package com.garlavo.btn2go.bean.origin;

import com.garlavo.common.parser.ParserTypes;

import java.util.ArrayList;

public class GamesScoreboard implements ParserTypes.ParseableBean {
    private String curGameDate;
    private ArrayList<Scoreboard> sb;
    private String t;

    public String getCurGameDate() {
        return curGameDate;
    }

    public void setCurGameDate(String curGameDate) {
        this.curGameDate = curGameDate;
    }

    public ArrayList<Scoreboard> getSb() {
        return sb;
    }

    public void setSb(ArrayList<Scoreboard> sb) {
        this.sb = sb;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }
}
