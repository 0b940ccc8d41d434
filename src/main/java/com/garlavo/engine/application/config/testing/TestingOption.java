package com.garlavo.engine.application.config.testing;

/**
 * A value a developer can pick for a testing option.
 */
public class TestingOption {

    private final String key;
    private final String title;

    public TestingOption(String key, String title) {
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
