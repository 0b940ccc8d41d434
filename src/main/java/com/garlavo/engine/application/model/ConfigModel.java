package com.garlavo.engine.application.model;

import com.garlavo.engine.application.data.ConfigNode;

/**
 * Typed views of parts of the dynamic configuration.
 */
public final class ConfigModel {

    private ConfigModel() {
    }

    /**
     * A video of the configuration's "videos" list, read by its members.
     */
    public static final class VideoItem {

        private final ConfigNode node;

        public VideoItem(ConfigNode node) {
            this.node = node;
        }

        public String getId() {
            return node.getField("id").asString();
        }

        public String getValue(String name) {
            return node.getField(name).asString();
        }
    }
}
