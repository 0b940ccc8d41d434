package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;

public class BTNSchoolCheckResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = 8050694028868809448L;

    /**
     * The only parsed value; its meaning is left to the caller.
     */
    private String code;

    public String getCode()
    {
        return code;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
