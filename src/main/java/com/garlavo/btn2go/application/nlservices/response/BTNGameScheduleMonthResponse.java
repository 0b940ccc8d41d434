/*
 * Holds one month of a game schedule from a service response: the month itself, the previous and
 * next months as strings, and a list of game dates. innerParse delegates to
 * NLSParseUtil.simpleParse with this object as the target.
 */
package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.btn2go.bean.UIGameDate;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseAnnotations;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;
import java.util.List;

public class BTNGameScheduleMonthResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = 8181233244824063960L;
    
    private String previousMonth;
    
    private String month;
    
    private String nextMonth;
    
    /**
     * Each entry comes from an element named gamedate.
     */
    @NLSParseAnnotations(listItem = "gamedate")
    private List<UIGameDate> gamedates;

    public String getPreviousMonth()
    {
        return previousMonth;
    }

    public String getMonth()
    {
        return month;
    }

    public String getNextMonth()
    {
        return nextMonth;
    }

    public List<UIGameDate> getGamedates()
    {
        return gamedates;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
