/*
 * Holds a game schedule for a date range: neighbouring dates, paging, the day and the list of
 * games, all filled by passing this object to NLSParseUtil.simpleParse in innerParse. Dates are
 * kept as the strings received; nothing here parses them.
 */
package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.bean.NLSGame;
import com.garlavo.services.bean.NLSPaging;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class NLSGameScheduleResponse extends NLSResponse implements Serializable {
    private static final long serialVersionUID = -2594690457056070624L;

    private String code;
    private String previousDate;
    private String nextDate;
    private NLSPaging paging;
    private String startDate;
    private String endDate;
    private String day;

    /**
     * The listItem value game names the child element that forms each entry of games; the list is
     * null until parsing sets it.
     */
    @NLSParseAnnotations(listItem = "game")
    private List<NLSGame> games;


    public String getCode() {
        return code;
    }

    public String getPreviousDate() {
        return previousDate;
    }

    public String getNextDate() {
        return nextDate;
    }

    public NLSPaging getPaging() {
        return paging;
    }

    public List<NLSGame> getGames() {
        return games;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDay() {
        return day;
    }


    @Override
    protected void innerParse(String response) {
        NLSParseUtil.simpleParse(response, this);
    }
}
