package com.garlavo.common.parser;

/**
 * Kinds of classes the feed parser fills from JSON.
 */
public final class ParserTypes {

    private ParserTypes() {
    }

    /** A bean: each field is filled from the member of the same name. */
    public interface ParseableBean {
    }

    /** A config: fields are filled from the members that their ParserField names. */
    public interface ParseableConfig {
    }
}
