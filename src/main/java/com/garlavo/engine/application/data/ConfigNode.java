package com.garlavo.engine.application.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A value of the dynamic configuration (JSON): an object, an array or a plain value. A member or
 * item that is not there reads as an empty node (size 0, asString null), so lookups can be chained.
 */
public final class ConfigNode {

    private static final ConfigNode EMPTY = new ConfigNode(null);

    private final Object value;

    public ConfigNode(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public ConfigNode getField(String name) {
        return value instanceof JSONObject && ((JSONObject) value).has(name)
                ? new ConfigNode(((JSONObject) value).opt(name)) : EMPTY;
    }

    public ConfigNode getItem(int index) {
        return value instanceof JSONArray ? new ConfigNode(((JSONArray) value).opt(index)) : EMPTY;
    }

    /**
     * Items of an array, members of an object, 0 otherwise.
     */
    public int size() {
        return value instanceof JSONArray ? ((JSONArray) value).length()
                : value instanceof JSONObject ? ((JSONObject) value).length() : 0;
    }

    public boolean isEmpty() {
        return value == null;
    }

    /**
     * The text of a plain value; null for an empty node, JSON text for an object or array.
     */
    public String asString() {
        return value == null ? null : value.toString();
    }

    /**
     * The object this node holds, or null.
     */
    public JSONObject asObject() {
        return value instanceof JSONObject ? (JSONObject) value : null;
    }
}
