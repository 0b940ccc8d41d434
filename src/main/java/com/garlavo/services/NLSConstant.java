/*
 * Holds shared string constants for the service client: a default user-agent value and the header
 * name it is sent under, a date pattern, two device-type values, a version string, and, in the
 * nested ResponseCode class, the status words a server reply may carry. No member does any work.
 * Each value is only read by other code, so changing a literal changes what is sent or matched
 * everywhere it is used.
 */
package com.garlavo.services;

public class NLSConstant {

	/**
	 * Unlike every other member here, this field is not final, so any code can reassign it at run
	 * time and later readers see the last value written.
	 */
	public static String DEFAULT_USERAGENT = "android mobile";
	public static final String NL_HEADER_USER_AGENT = "User-Agent";
	
	/**
	 * Pattern in java.text.SimpleDateFormat syntax: a literal T between date and time, three
	 * millisecond digits, and no zone offset, so the formatted text carries no time zone.
	 */
	public static final String NL_CURRENTDATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	
	/**
	 * Device types are kept as decimal strings, so they can go straight into string-valued request
	 * parameters or headers without conversion.
	 */
	public static final String NL_DEVICETYPE_DEFAULT = "8";
	
	public static final String NL_DEVICETYPE_TABLET = "13";
	
	/**
	 * A plain dotted string, so comparing two such values as text does not give numeric order:
	 * "1.10.0" sorts before "1.9.0".
	 */
	public static final String VERSION = "1.0.0";
	
	/**
	 * Each code is a lowercase word with no separators, and a comparison made with String.equals
	 * is case-sensitive, so a reply in another case would not match.
	 */
	public static class ResponseCode {

		public static final String RESPONSE_CODE_LOGINLOCKED = "loginlocked";

		public static final String RESPONSE_CODE_LOGINDISABLED = "logindisabled";

		public static final String RESPONSE_CODE_NOACCESS = "noaccess";

		/**
		 * Account already exists
		 */
		public static final String RESPONSE_CODE_USERALREADYEXISTS = "useralreadyexists";

		public static final String RESPONSE_CODE_FAILEDAGE = "failedage";

		public static final String RESPONSE_CODE_FAILEDPRODUCTINVALID = "failedproductinvalid";

		/**
		 * Failed promo code
		 */
		public static final String RESPONSE_CODE_FAILEDPROMO = "failedpromo";

		public static final String RESPONSE_CODE_RESETPASSWORDSENT = "resetpasswordsent";

		/**
		 * Failed Apple Verification
		 */
		public static final String RESPONSE_CODE_FAILEDAPPLEVERIFY = "failedappleverify";
		
		/**
		 * Failed Apple Connection
		 */
		public static final String RESPONSE_CODE_FAILEDAPPLECONNECTION = "failedappleconnection";

		public static final String RESPONSE_CODE_FAILEDORDER = "failedorder";
		
		/**
		 * The total cost
		 */
		public static final String RESPONSE_CODE_TOTALCOST= "totalcost";

		/**
		 * Failed Billing Address Required
		 */
		public static final String RESPONSE_CODE_FAILEDBILLINGADDRESSREQUIRED = "failedbillingaddressrequired";

		public static final String RESPONSE_CODE_FAILEDBILLINGADDRESSSTATE = "failedbillingaddressstate";

		public static final String RESPONSE_CODE_FAILEDCARDREQUIRED= "failedcardrequired";

		public static final String RESPONSE_CODE_FAILEDCARDUNSUPPORTED = "failedcardunsupported";

		/**
		 * Invalid Card Number
		 */
		public static final String RESPONSE_CODE_FAILEDCARDINVALID = "failedcardinvalid";

		public static final String RESPONSE_CODE_FAILEDPAYMENT= "failedpayment";

		public static final String RESPONSE_CODE_FAILEDLIMIT= "failedlimit";

		/**
		 * Card Expired
		 */
		public static final String RESPONSE_CODE_FAILEDCARDEXPIRED = "failedcardexpired";

		public static final String RESPONSE_CODE_FAILEDCONTACTADDRESSSTATE = "failedcontactaddressstate";

		public static final String RESPONSE_CODE_FAILEDGEO= "failedgeo";

		public static final String RESPONSE_CODE_FAILEDCONNECT = "failedconnect";

		public static final String RESPONSE_CODE_FAILEDCONNECTNOACCESS = "failedconnectnoaccess";

		public static final String RESPONSE_CODE_FAILEDNOEMAIL= "failednoemail";

		/**
		 * User already has subscription
		 */
		public static final String RESPONSE_CODE_FAILEDHASSUBSCRIPTION = "failedhassubscription";

		/**
		 * User log in successfully
		 */
		public static final String RESPONSE_CODE_LOGINSUCCESS = "loginsuccess";

		public static final String RESPONSE_CODE_LOGINFAILED = "loginfailed";

		public static final String RESPONSE_CODE_LOGINNOTFOUND = "loginnotfound";

		/**
		 * Login Expired
		 */
		public static final String RESPONSE_CODE_LOGINEXPIRED = "loginexpired";

		/**
		 * Logout successfully
		 */
		public static final String RESPONSE_CODE_LOGOUT = "logout";

		public static final String RESPONSE_CODE_AVAILABLE = "available";

		public static final String RESPONSE_CODE_NOTAVAILABLE = "notavailable";

		public static final String RESPONSE_CODE_UPDATESUCCESS = "updatesuccess";

		/**
		 * Account Activation email is sent
		 */
		public static final String RESPONSE_CODE_ACTIVATIONSENT = "activationsent";

		public static final String RESPONSE_CODE_SUBSCRIBEDSUCCESS = "subscribedsuccess";

		public static final String RESPONSE_CODE_FAILEDTOKEN = "failedtoken";
		
		/**
		 * Registration is successfully.
		 */
		public static final String RESPONSE_CODE_REGISTERED= "registered";		
	}
}
