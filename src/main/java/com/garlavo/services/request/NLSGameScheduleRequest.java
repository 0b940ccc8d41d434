package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSGameScheduleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Schedule query sent with GET over plain HTTP. It always asks for the xml format.
 */
public class NLSGameScheduleRequest extends NLSContentRequest<NLSGameScheduleResponse> {

    private String date;
    private String day;
    private String sid;
    private String lid;
    private String tid;
    /**
     * MIN_VALUE marks ps and pn as unset. Only positive values are sent, so 0 and negatives are
     * dropped as well.
     */
    private int ps = Integer.MIN_VALUE;
    private int pn = Integer.MIN_VALUE;

    /**
     * Constructor of NLSGameScheduleRequest
     *
     * @param date the date or the day that User want to query.
     * @param last set TRUE to send the value as "date";
     *             set FALSE to send the value as "day".
     */

    public NLSGameScheduleRequest(final String date, final boolean last) {
        // last picks the parameter name: true stores the value as "date", false as "day". The
        // constructor sets only one of the two.
        if (last) {
            this.date = date;
        } else {
            this.day = date;
        }
    }

    /**
     * Gets the season Id
     *
     * @return sid
     */
    public String getSid() {
        return sid;
    }

    /**
     * Sets the season Id
     *
     * @param sid season id
     */
    public void setSid(final String sid) {
        this.sid = sid;
    }

    /**
     * Gets league ID
     *
     * @return lid
     */
    public String getLid() {
        return lid;
    }

    /**
     * Sets league ID
     *
     * @param lid league id
     */
    public void setLid(final String lid) {
        this.lid = lid;
    }

    /**
     * Gets team id
     *
     * @return tid
     */
    public String getTid() {
        return tid;
    }

    /**
     * Sets team id
     *
     * @param tid team id
     */
    public void setTid(final String tid) {
        this.tid = tid;
    }

    /**
     * Gets page size
     *
     * @return page size
     */
    public int getPs() {
        return ps;
    }

    /**
     * Sets page size
     *
     * @param size page size
     */
    public void setPs(final int size) {
        this.ps = size;
    }

    /**
     * Gets page number
     *
     * @return page number
     */
    public int getPn() {
        return pn;
    }

    /**
     * Sets page number
     *
     * @param number page number
     */
    public void setPn(final int number) {
        this.pn = number;
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.NLSRequest#validate()
     */
    @Override
    public void validate() throws NLSValidateException {
        // Passes when either field is non-empty. Since only one is ever set, an empty constructor
        // argument fails in both modes.
        if (TextUtils.isEmpty(date) && TextUtils.isEmpty(day)) {
            throw new NLSValidateException("Specified Date must not be empty");
        }
    }

    /* (non-Javadoc)
     * @see com.garlavo.services.request.NLSAbsRequest#getDefaultParams()
     */
    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(date)) {
            params.put("date", date);
        }

        if (!TextUtils.isEmpty(day)) {
            params.put("day", day);
        }


        if (!TextUtils.isEmpty(sid)) {
            params.put("sid", sid);
        }

        if (!TextUtils.isEmpty(lid)) {
            params.put("lid", lid);
        }

        if (!TextUtils.isEmpty(tid)) {
            params.put("tid", tid);
        }

        // For example, ps 20 and pn 2 send "ps"="20" and "pn"="2". ps 0 sends no ps key.
        if (ps > 0) {
            params.put("ps", String.valueOf(ps));
        }

        if (pn > 0) {
            params.put("pn", String.valueOf(pn));
        }

        // Added on every call regardless of the other fields, and no setter changes it.
        params.put("format", "xml");
        return params;
    }

    @Override
    public String getMethodName() {
        return "/schedule";
    }

    @Override
    public Class<NLSGameScheduleResponse> getResponseClass() {
        return NLSGameScheduleResponse.class;
    }

}
