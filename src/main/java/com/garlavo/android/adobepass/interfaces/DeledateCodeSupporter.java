/*
 * Holds the Bundle keys and operation codes passed between delegate callbacks and their handlers.
 * The key strings name the Bundle entries. The int codes say which event a Bundle describes.
 */
package com.garlavo.android.adobepass.interfaces;

public interface DeledateCodeSupporter
{

	/**
	 * The value stored under this key is one of the S_ADOBEPASS_OPCODE constants below.
	 */
	public static final String S_ADOBEPASS_KEY_BUNDLE_OP_CODE = "op_code";

	public static final String S_ADOBEPASS_KEY_BUNDLE_MESSAGE = "message";

	public static final String S_ADOBEPASS_KEY_EVENT_TYPE = "event_type";

	public static final String S_ADOBEPASS_KEY_EVENT_DATA = "event_data";

	public static final String S_ADOBEPASS_KEY_MVPD = "mvpd";

	public static final String S_ADOBEPASS_KEY_MVPD_DATA = "mvpd_data";

	public static final String S_ADOBEPASS_KEY_URL = "url";
	
	/**
	 * These two keys hold the token and resource id of a successful token request.
	 */
	public static final String S_ADOBEPASS_KEY_SETTOKEN_TOKEN = "settoken_token";
	
	public static final String S_ADOBEPASS_KEY_SETTOKEN_RESOURCEID = "settoken_resourceId";

	/**
	 * These three keys describe a failed token request: its resource id, error code and error
	 * description.
	 */
	public static final String S_ADOBEPASS_KEY_TOKENFAILED_RESOURCEID = "tokenFailed_resourceId";

	public static final String S_ADOBEPASS_KEY_TOKENFAILED_ERRORCODE = "tokenFailed_errorCode";

	public static final String S_ADOBEPASS_KEY_TOKENFAILED_ERRORDESCRIPTION = "tokenFailed_errorDescription";
	
	public static final String S_ADOBEPASS_KEY_AUTH_STATUS = "auth_status";
	
	public static final String S_ADOBEPASS_KEY_AUTH_ERRORCODE = "auth_errorcode";
	
	public static final String S_ADOBEPASS_KEY_STATUS = "status";

	public static final String S_ADOBEPASS_KEY_METADATA_KEY = "metadata_key";

	public static final String S_ADOBEPASS_KEY_METADATA_RESULT = "metadata_result";

	public static final String S_ADOBEPASS_KEY_RESOURCES = "resources";

	/**
	 * The codes run from 0 to 9 with no gaps or repeats. A new code needs an unused value so that
	 * handlers can still tell events apart.
	 */
	public static final int S_ADOBEPASS_OPCODE_SET_REQUESTOR_COMPLETE = 0;

	public static final int S_ADOBEPASS_OPCODE_SET_AUTHN_STATUS = 1;

	public static final int S_ADOBEPASS_OPCODE_SET_TOKEN = 2;

	public static final int S_ADOBEPASS_OPCODE_TOKEN_REQUEST_FAILED = 3;

	public static final int S_ADOBEPASS_OPCODE_SELECTED_PROVIDER = 4;

	public static final int S_ADOBEPASS_OPCODE_DISPLAY_PROVIDER_DIALOG = 5;

	public static final int S_ADOBEPASS_OPCODE_NAVIGATE_TO_URL = 6;

	public static final int S_ADOBEPASS_OPCODE_SEND_TRACKING_DATA = 7;

	public static final int S_ADOBEPASS_OPCODE_SET_METADATA_STATUS = 8;

	public static final int S_ADOBEPASS_OPCODE_PREAUTHORIZED_RESOURCES = 9;
}
