/*
 * Holds a page of scheduled games from a service response. Along with the games it carries a
 * status code, a start and end date, a previous and next date for moving through the schedule, and
 * paging data. innerParse leaves filling these fields to NLSParseUtil.simpleParse, and the getters
 * only read them.
 */
package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.application.nlservices.bean.BTNGame;
import com.garlavo.btn2go.application.nlservices.bean.BTNPaging;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class BTNGameScheduleResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = -2594690457056070624L;
    
    private String code;
    
    private String startDate;
    
    private String endDate;
    
    private String previousDate;
    
    private String nextDate;
    
    private BTNPaging paging;
    
    /**
     * Each entry comes from an element named game; the list stays null if the parse step never
     * assigns it.
     */
    @NLSParseAnnotations(listItem = "game")
    private List<BTNGame> games;

    public String getCode()
    {
        return code;
    }

    public String getPreviousDate()
    {
        return previousDate;
    }

    public String getNextDate()
    {
        return nextDate;
    }

    public BTNPaging getPaging()
    {
        return paging;
    }

    public List<BTNGame> getGames()
    {
        return games;
    }

    public String getStartDate()
    {
        return startDate;
    }

    public String getEndDate()
    {
        return endDate;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
