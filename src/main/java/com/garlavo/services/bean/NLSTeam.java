package com.garlavo.services.bean;

import java.io.Serializable;

/**
 * A team of a game or of the home reply; filled by NLSParseUtil.
 */
public class NLSTeam implements Serializable {

    private static final long serialVersionUID = 7786016853390140318L;
}
