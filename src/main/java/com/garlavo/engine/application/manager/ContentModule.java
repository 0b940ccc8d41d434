package com.garlavo.engine.application.manager;

import com.garlavo.engine.application.ApplicationManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Content shared between screens for the life of the process, by key (e.g. the dynamic menu under
 * "app.content.dynamicmenu", the purchase items under "app.content.purchaseitems"). A null value
 * removes the key.
 */
public class ContentModule extends ApplicationManager {

    public static ContentModule instance;

    private static final ConcurrentHashMap<String, Object> CONTENT = new ConcurrentHashMap<String, Object>();

    public ContentModule() {
        instance = this;
    }

    public static Object get(String key) {
        return CONTENT.get(key);
    }

    public static void put(String key, Object value) {
        if (value == null) {
            CONTENT.remove(key);
        } else {
            CONTENT.put(key, value);
        }
    }
}
