package com.parse;

/**
 * Stand-in for the Parse SDK (its service is shut down): the outcome of a background save or
 * subscription, null on success.
 */
public interface SaveCallback {

    void done(ParseException e);
}
