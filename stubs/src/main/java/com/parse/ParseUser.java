package com.parse;

/**
 * Stand-in for the Parse SDK (its service is shut down): the anonymous-user switch.
 */
public class ParseUser {

    private static boolean sAutomaticUser;

    public static synchronized void enableAutomaticUser() {
        sAutomaticUser = true;
    }
}
