/*
 * Request for a month's game schedule at /schedule, optionally narrowed to a team. month is sent
 * as month and teamId as tid, each only when non-empty, and format=xml is always added. Both
 * values are fixed at construction and read back through getters, and BTNGameScheduleMonthResponse
 * is the reply type.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNGameScheduleMonthResponse;
import com.garlavo.services.request.NLSContentRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @use /schedule?month={month}&tid={teamId}
 */

public class BTNGameScheduleMonthRequest extends NLSContentRequest<BTNGameScheduleMonthResponse> {

    private String month;
    private String teamId;

    public BTNGameScheduleMonthRequest(String month, String teamId) {
        this.month = month;
        this.teamId = teamId;
    }

    public String getMonth() {
        return this.month;
    }

    public String getTeamId() {
        return this.teamId;
    }

    @Override
    public void validate() {

    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // Example: month "10" with teamId null gives {month=10, format=xml}. If both are empty,
        // only format=xml is sent.
        if (!TextUtils.isEmpty(month)) {
            params.put("month", this.month);
        }
        if (!TextUtils.isEmpty(teamId)) {
            params.put("tid", this.teamId);
        }
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/schedule";
    }

    @Override
    public Class<BTNGameScheduleMonthResponse> getResponseClass() {
        return BTNGameScheduleMonthResponse.class;
    }
}
