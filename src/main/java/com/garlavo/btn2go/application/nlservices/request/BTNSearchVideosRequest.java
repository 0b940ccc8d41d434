/*
 * Builds the parameter map for a "/search" content query whose reply is parsed as
 * BTNSearchVideosResponse. The caller sets the keyword, format id and paging values through
 * setters. getDefaultParams turns them into parameters, falling back to the wildcard query when no
 * keyword is set.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNSearchVideosResponse;
import com.garlavo.services.request.NLSContentRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNSearchVideosRequest extends NLSContentRequest<BTNSearchVideosResponse> {
    private String keyWord;
    private String formatId;
    /**
     * Page size and page number start at Integer.MIN_VALUE and are sent only when set to a
     * positive value, so 0 or a negative number also leaves them out.
     */
    private int ps = Integer.MIN_VALUE;
    private int pn = Integer.MIN_VALUE;

    public int getPs() {
        return ps;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public int getPn() {
        return pn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        // With a keyword, the request sends type=0 and the keyword. Without one, it sends the
        // wildcard query "*:*" and no type.
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("type", "0");
            // NLSCoreClient encodes the query string.
            params.put("param", keyWord);
        } else {
            params.put("param", "*:*");
        }
        if (!TextUtils.isEmpty(formatId)) {
            // The format id is sent as "fq" only when non-empty.
            params.put("fq", formatId);
        }
        if (ps > 0) {
            params.put("ps", String.valueOf(ps));
        }
        if (pn > 0) {
            params.put("pn", String.valueOf(pn));
        }
        // format=xml is added on every call, whatever the other fields hold.
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/search";
    }

    @Override
    public Class<BTNSearchVideosResponse> getResponseClass() {
        return BTNSearchVideosResponse.class;
    }

    public String getFormatId() {
        return formatId;
    }

    public void setFormatId(String formatId) {
        this.formatId = formatId;
    }

    /**
     * Stores the text used as the "param" value. A null or empty value switches the request to the
     * wildcard query.
     */
    public void setSearchKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
