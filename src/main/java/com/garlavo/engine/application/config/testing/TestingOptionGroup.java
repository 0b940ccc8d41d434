package com.garlavo.engine.application.config.testing;

import java.util.LinkedHashMap;

/**
 * A titled group of the developer testing screen, its entries by key in configuration order.
 */
public class TestingOptionGroup<T> extends LinkedHashMap<String, T> {

    private static final long serialVersionUID = -4702785585451416826L;

    private final String key;
    private final String title;

    public TestingOptionGroup(String key, String title) {
        this.key = key;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }
}
