package com.parse;

/**
 * Stand-in for the Parse SDK (its service is shut down): an access list; an empty one grants no
 * public access. setDefaultACL makes it the default of new objects, with read and write for the
 * current user when asked.
 */
public class ParseACL {

    private static ParseACL sDefault;
    private static boolean sWithAccessForCurrentUser;

    public static synchronized void setDefaultACL(ParseACL acl, boolean withAccessForCurrentUser) {
        sDefault = acl;
        sWithAccessForCurrentUser = withAccessForCurrentUser;
    }
}
