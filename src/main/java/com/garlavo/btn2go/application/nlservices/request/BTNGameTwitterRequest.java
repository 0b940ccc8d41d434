/*
 * Request for a game's feeds at /service/twitterfeeds. It passes gameId as the id parameter
 * alongside format=xml and names BTNGameTwitterResponse as the reply type.
 */
package com.garlavo.btn2go.application.nlservices.request;

import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNGameTwitterResponse;
import com.garlavo.services.NLSValidateException;
import com.garlavo.services.request.NLSContentRequest;

import java.util.HashMap;
import java.util.Map;

public class BTNGameTwitterRequest extends NLSContentRequest<BTNGameTwitterResponse> {
    private String gameId;

    public BTNGameTwitterRequest(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public void validate() throws NLSValidateException {
        // A null or empty gameId throws NLSValidateException. getDefaultParams does no check of
        // its own and puts gameId into the map as given.
        if (TextUtils.isEmpty(gameId)) {
            throw new NLSValidateException("Game ID must not be empty");
        }
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", gameId);
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/service/twitterfeeds";
    }

    @Override
    public Class<BTNGameTwitterResponse> getResponseClass() {
        return BTNGameTwitterResponse.class;
    }
}
