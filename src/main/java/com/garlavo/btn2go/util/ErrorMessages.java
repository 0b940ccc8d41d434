/*
 * Finds a string resource whose name is built from the call and the result code. If there is none,
 * it falls back to the general HTTP error string, and then to the raw code itself.
 */
package com.garlavo.btn2go.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The text shown for a result code of the account calls: the string resource
 * "NLS_{CALL}_CODE_{CODE}" (e.g. NLS_LOGIN_CODE_LOGINFAILED), else the general error text.
 */
public final class ErrorMessages {

    public static final int LOGIN = 1;
    public static final int RESET_PASSWORD = 2;
    public static final int REGISTRATION = 3;
    public static final int PURCHASE = 4;

    /**
     * Indexed by the call constants; index 0 is empty, so RESET_PASSWORD (2) gives
     * "RESETPASSWORD".
     */
    private static final String[] CALLS = {"", "LOGIN", "RESETPASSWORD", "REGISTRATION", "PURCHASE"};

    private ErrorMessages() {
    }

    public static String getMessage(Context context, String code, int call) {
        if (!TextUtils.isEmpty(code) && call > 0 && call < CALLS.length) {
            // The code is upper-cased with the US locale, so "loginFailed" with LOGIN gives
            // NLS_LOGIN_CODE_LOGINFAILED.
            String name = "NLS_" + CALLS[call] + "_CODE_" + code.toUpperCase(Locale.US);
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        int error = context.getResources().getIdentifier("NLS_HTTPREQUEST_CODE_ERROR", "string", context.getPackageName());
        // getIdentifier returns 0 for a missing name. In that case the code itself comes back, and
        // that may be null or empty.
        return error != 0 ? context.getString(error) : code;
    }
}
