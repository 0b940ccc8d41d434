/*
 * Holds the result of a school network check: a code and a school name, both filled by
 * NLSParseUtil.simpleParse in innerParse and read only through the getters.
 */
package com.garlavo.btn2go.application.nlservices.response;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.io.Serializable;

public class BTNSchoolCheckResponse extends NLSResponse implements Serializable
{

    private static final long serialVersionUID = 8050694028868809448L;

    /**
     * "oncampus" when the device is on a campus network.
     */
    private String code;

    private String schoolName;

    public String getCode()
    {
        return code;
    }

    public String getSchoolName()
    {
        return schoolName;
    }

    @Override
    protected void innerParse(String str)
    {
        NLSParseUtil.simpleParse(str, this);
    }

}
