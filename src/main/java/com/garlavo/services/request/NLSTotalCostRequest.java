/*
 * Asks /service/totalcost over plain HTTP for the cost of either one product or a bundle list.
 * Each constructor sets one of the two, and validate accepts the request when at least one is
 * non-empty. The promo code and the country, state and zip fields are optional and are sent only
 * when non-empty. The response is parsed as NLSTotalCostResponse.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSTotalCostResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NLSTotalCostRequest extends NLSAbsRequest<NLSTotalCostResponse> {

	private String productid;
	private ArrayList<String> bundleid;
	private String country;
	private String state;
	private String zip;
    private String promo;

	public NLSTotalCostRequest(String productid) {
		this.productid = productid;
	}

	/**
	 * Leaves productid null, so only bundleid is sent; if the list is null or empty, validate
	 * throws.
	 */
	public NLSTotalCostRequest(ArrayList<String> bundleid) {
		this.bundleid = bundleid;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getProductid() {
		return productid;
	}

	public ArrayList<String> getBundleid() {
		return bundleid;
	}

    public String getPromo() {
        return promo;
    }

    public void setPromo(String promo) {
        this.promo = promo;
    }

    @Override
	public boolean isUseHttps() {
		return false;
	}

	@Override
	public String getMethodName() {
		return "/service/totalcost";
	}

	@Override
	public Class<NLSTotalCostResponse> getResponseClass() {
		return NLSTotalCostResponse.class;
	}

	@Override
	public void validate() throws NLSValidateException {
		// Throws only when both sources are missing: a null or empty productid together with a
		// null or empty bundleid.
		if (TextUtils.isEmpty(productid)
				&& (bundleid == null || bundleid.isEmpty())) {
			throw new NLSValidateException(
					"product/bundle id must not be empty");
		}
	}

	@Override
	public Map<String, String> getDefaultParams() {
		Map<String, String> params = new HashMap<String, String>();
		if (!TextUtils.isEmpty(productid)) {
			params.put("productid", productid);
		}
		if (bundleid != null && !bundleid.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			// Each id is followed by a comma, so [a, b] is sent as bundleid=a,b, with a trailing
			// comma.
			for (String item : bundleid) {
				sb.append(item).append(",");
			}
			params.put("bundleid", sb.toString());
		}
        if (!TextUtils.isEmpty(promo)) {
            params.put("promo", promo);
        }
		if (!TextUtils.isEmpty(country)) {
			params.put("country", country);
		}
		if (!TextUtils.isEmpty(state)) {
			params.put("state", state);
		}
		if (!TextUtils.isEmpty(zip)) {
			params.put("zip", zip);
		}
		return params;
	}

}
