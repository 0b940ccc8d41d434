package com.garlavo.services;

/**
 * The parsed reply of one request. NLSCoreClient creates it through the no-argument constructor and
 * hands it the raw reply text; each subclass reads its own fields in innerParse.
 */
public abstract class NLSResponse {

    public void handleResponse(String response) {
        innerParse(response);
    }

    protected abstract void innerParse(String response);
}
