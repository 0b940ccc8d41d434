/*
 * Builds /service/search queries. Each numeric field starts at Integer.MIN_VALUE to mean unset,
 * and each string or array field is sent only when it has content, so a fresh request sends just
 * format=xml. Arrays are joined with commas into cidArray and paramArray. The response is parsed
 * as NLSSearchResponse.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSSearchResponse;

import java.util.HashMap;
import java.util.Map;

public class NLSSearchRequest extends NLSContentRequest<NLSSearchResponse> {

	/**
	 * Any negative value, including the MIN_VALUE default, leaves type out; the SEARCH_BY
	 * constants below hold 0 to 5.
	 */
	private int type = Integer.MIN_VALUE;
	private String fq;
	private String[] cid;
	private String sid;
	private String lid;
	private String days;
	private String mindate;
	private String maxdate;
	private String[] param;
	/**
	 * page size, paging start at 1
	 */
	private int ps = Integer.MIN_VALUE;
	/**
	 * page number, paging start at 1
	 */
	private int pn = Integer.MIN_VALUE;
	/**
	 * search field, where we search the information
	 */
	private String s;
	
	public static int SEARCH_BY_TITLE_ID_DESC = 0;
	public static int SEARCH_BY_CAST = 1;
	public static int SEARCH_BY_KEYWORD = 2;
	public static int SEARCH_BY_TITLE_STARTING = 3;
	public static int SEARCH_BY_TITLE_KEYWORD = 4;
	public static int SEARCH_BY_TERMS = 5;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFq() {
		return fq;
	}

	public void setFq(String fq) {
		this.fq = fq;
	}

	public String[] getCid() {
		return cid;
	}

	public void setCid(String[] cid) {
		this.cid = cid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getLid() {
		return lid;
	}

	public void setLid(String lid) {
		this.lid = lid;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getMindate() {
		return mindate;
	}

	public void setMindate(String mindate) {
		this.mindate = mindate;
	}

	public String getMaxdate() {
		return maxdate;
	}

	public void setMaxdate(String maxdate) {
		this.maxdate = maxdate;
	}

	public String[] getParam() {
		return param;
	}

	public void setParam(String[] param) {
		this.param = param;
	}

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

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	@Override
	public Map<String, String> getDefaultParams() {
		Map<String, String> params = new HashMap<String, String>();
		if (type >= 0) {
			params.put("type", String.valueOf(type));
		}
		if (!TextUtils.isEmpty(fq)) {
			params.put("fq", fq);
		}
		// Joined with no trailing comma: {"1", "7"} becomes 1,7 and is sent under cidArray, not
		// cid.
		if (cid != null && cid.length > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(cid[0]);
			for (int index = 1; index < cid.length; index++) {
				sb.append(",");
				sb.append(cid[index]);
			}
			params.put("cidArray", sb.toString());
			sb.setLength(0);
		}
		if (!TextUtils.isEmpty(sid)) {
			params.put("sid", sid);
		}
		if (!TextUtils.isEmpty(lid)) {
			params.put("lid", lid);
		}
		if (!TextUtils.isEmpty(days)) {
			params.put("days", days);
		}
		if (!TextUtils.isEmpty(mindate)) {
			params.put("mindate", mindate);
		}
		if (!TextUtils.isEmpty(maxdate)) {
			params.put("maxdate", maxdate);
		}
		// Same joining as cid: a single element is sent alone, with no comma.
		if (param != null && param.length > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(param[0]);
			for(int index = 1; index < param.length; index++) {
				sb.append(",");
				sb.append(param[index]);
			}
			params.put("paramArray", sb.toString());
			sb.setLength(0);
		}
		// ps and pn must be positive to be sent, so 0 and the MIN_VALUE default both leave them
		// out.
		if (ps > 0) {
			params.put("ps", String.valueOf(ps));
		}
		if (pn > 0) {
			params.put("pn", String.valueOf(pn));
		}
		if (!TextUtils.isEmpty(s)) {
			params.put("s", s);
		}
		// Put last and not settable, so every search carries format=xml.
		params.put("format", "xml");
		return params;
	}

	@Override
	public String getMethodName() {
		return "/service/search";
	}

	@Override
	public Class<NLSSearchResponse> getResponseClass() {
		return NLSSearchResponse.class;
	}

}
