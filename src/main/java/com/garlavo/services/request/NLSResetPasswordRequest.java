/*
 * Asks the /service/sendresetpassword endpoint over plain HTTP to send a password reset for one
 * username. The username is fixed at construction and has no setter. validate checks that it is
 * non-empty, and it is sent as the only parameter; the response is parsed as
 * NLSResetPasswordResponse.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.NLSValidateException;
import com.garlavo.services.response.NLSResetPasswordResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * This is used for Reset Password Service
 * 
 */
public class NLSResetPasswordRequest extends
		NLSAbsRequest<NLSResetPasswordResponse> {

	private String username;

	public NLSResetPasswordRequest(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public boolean isUseHttps() {
		return false;
	}

	@Override
	public void validate() throws NLSValidateException {
		if (TextUtils.isEmpty(username)) {
			throw new NLSValidateException("Username must not be empty");
		}
	}

	@Override
	public String getMethodName() {
		return "/service/sendresetpassword";
	}

	@Override
	public Map<String, String> getDefaultParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The value is put even if null; validate is what rejects a missing username.
		params.put("username", username);
		return params;
	}

	@Override
	public Class<NLSResetPasswordResponse> getResponseClass() {
		return NLSResetPasswordResponse.class;
	}

}
