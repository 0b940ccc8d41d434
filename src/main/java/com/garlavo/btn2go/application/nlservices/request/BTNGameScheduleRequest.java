/*
 * Request for the game schedule on a date at /schedule, with sids and tids as optional filters set
 * after construction. date, sids and tids are each sent under their own name only when non-empty,
 * and format=xml is always present. It shares the /schedule path with the month request but sends
 * date, sids and tids instead of month and tid.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNGameScheduleResponse;
import com.garlavo.services.request.NLSContentRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNGameScheduleRequest extends NLSContentRequest<BTNGameScheduleResponse> {
    private String date;

    private String sids;
    private String tids;

    public BTNGameScheduleRequest(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSids() {
        return sids;
    }

    public void setSids(String sids) {
        this.sids = sids;
    }

    public String getTids() {
        return tids;
    }

    public void setTids(String tids) {
        this.tids = tids;
    }

    @Override
    public void validate() {

    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Example: date set, sids "" and tids non-empty give the keys date, tids and format. An
        // empty sids is dropped exactly like a null one.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(date)) {
            params.put("date", this.date);
        }
        if (!TextUtils.isEmpty(sids)) {
            params.put("sids", this.sids);
        }
        if (!TextUtils.isEmpty(tids)) {
            params.put("tids", this.tids);
        }
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/schedule";
    }

    @Override
    public Class<BTNGameScheduleResponse> getResponseClass() {
        return BTNGameScheduleResponse.class;
    }
}
