package com.garlavo.common.parser;

/**
 * Kinds of classes FeedParser fills from a JSON feed: a bean (an item of data) or a config (the
 * settings a feed carries). Both are filled the same way.
 */
public final class ParserTypes {

    private ParserTypes() {
    }

    /** A bean: data of a feed. */
    public interface ParseableBean {
    }

    /** A config: settings of a feed. */
    public interface ParseableConfig {
    }
}
