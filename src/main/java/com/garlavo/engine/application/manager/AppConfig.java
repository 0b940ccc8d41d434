package com.garlavo.engine.application.manager;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garlavo.engine.application.ApplicationManager;
import com.garlavo.engine.application.config.testing.TestingOption;
import com.garlavo.engine.application.config.testing.TestingOptionGroup;
import com.garlavo.engine.application.data.ConfigNode;
import com.garlavo.engine.application.model.ConfigModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's dynamic configuration, loaded at launch from the configuration feed (the local setting
 * "dynamic_configuration_feed") by a ConfigLoader and published with setConfiguration.
 * <p>
 * A feed is a JSON object with the sections "settings" (e.g. "timezone"), "configs" (e.g.
 * "deeplinkScheme") and "params" (e.g. "live_channel_videoAsset_id"), each of plain values read by
 * name; "services", each keyed like "nl.service.share" with a "url" and further attributes
 * (strings, or nodes such as "mvpdHashes"); "policies" for the launch; "testing", the developer
 * testing groups. It may name one optional sub-config ("subConfig": url) and further feeds to load
 * ("feeds": [url, ...]); later feeds replace earlier members, entry by entry of each section.
 * Attribute texts may hold {name} placeholders, filled by a ParamsBuilder.
 * <p>
 * Settings not in the configuration are local: a JVM system property of the same name, else the
 * app's string resource of that name.
 */
public class AppConfig extends ApplicationManager {

    public interface ConfigListener {
        /**
         * On the main thread, after a configuration was published.
         */
        void onConfigChanged(AppConfig config);
    }

    private static AppConfig sInstance;

    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<ConfigListener>();
    private final Map<String, String> selectedOptions = new HashMap<String, String>();
    private volatile JSONObject configuration = new JSONObject();
    private volatile Context context;

    public AppConfig() {
        sInstance = this;
    }

    public static synchronized AppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new AppConfig();
        }
        return sInstance;
    }

    public static AppConfig getDefault() {
        return getInstance();
    }

    @Override
    protected void onCreate(Application application) {
        context = application;
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Publishes a loaded configuration (ConfigLoader.getServices()) and tells the listeners.
     */
    public void setConfiguration(ConfigNode services) {
        JSONObject object = services.asObject();
        configuration = object != null ? object : new JSONObject();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConfigListener listener : listeners) {
                    listener.onConfigChanged(AppConfig.this);
                }
            }
        });
    }

    public String getValue(String service, String attribute) {
        return ShareUrlBuilder.getAttribute(service, attribute);
    }

    /**
     * The "testing" part of the configuration, or null when it has none.
     */
    public ConfigNode getTestingConfig() {
        ConfigNode testing = root().getField("testing");
        return testing.isEmpty() ? null : testing;
    }

    /**
     * The testing groups by key; each holds its options by key (an option: key and title).
     */
    public TestingOptionGroup<TestingOptionGroup<TestingOptionGroup<TestingOption>>> getTestingGroups() {
        ConfigNode testing = getTestingConfig();
        if (testing == null) {
            return null;
        }
        TestingOptionGroup<TestingOptionGroup<TestingOptionGroup<TestingOption>>> groups =
                new TestingOptionGroup<TestingOptionGroup<TestingOptionGroup<TestingOption>>>("testing", null);
        for (int i = 0; i < testing.size(); i++) {
            ConfigNode groupNode = testing.getItem(i);
            TestingOptionGroup<TestingOptionGroup<TestingOption>> group = new TestingOptionGroup<TestingOptionGroup<TestingOption>>(
                    groupNode.getField("key").asString(), groupNode.getField("title").asString());
            ConfigNode options = groupNode.getField("options");
            for (int j = 0; j < options.size(); j++) {
                ConfigNode option = options.getItem(j);
                String key = option.getField("key").asString();
                group.put(key, new TestingOptionGroup<TestingOption>(key, option.getField("title").asString()));
            }
            groups.put(group.getKey(), group);
        }
        return groups;
    }

    /**
     * Whether optionKey is the chosen option of the group; the null key ("Default") is chosen
     * until another is.
     */
    public synchronized boolean isOptionSelected(String groupKey, String optionKey) {
        return TextUtils.equals(selectedOptions.get(groupKey), optionKey);
    }

    public synchronized void selectOption(String groupKey, String optionKey) {
        selectedOptions.put(groupKey, optionKey);
    }

    private ConfigNode root() {
        return new ConfigNode(configuration);
    }

    private String local(String key) {
        String value = System.getProperty(key);
        Context c = context;
        if (value == null && c != null) {
            int id = c.getResources().getIdentifier(key, "string", c.getPackageName());
            value = id == 0 ? null : c.getString(id);
        }
        return value;
    }

    /**
     * Collects the configuration from the feed chain. Per feed: getNextUrl, fetch it, appendData
     * and process; then, if hasSubConfig, the same for getSubConfigUrl (optional). Done when
     * isFinished.
     */
    public static final class ConfigLoader {

        private final LinkedList<String> urls = new LinkedList<String>();
        private final JSONObject services = new JSONObject();
        private Object policies = new JSONObject();
        private JSONObject data;
        private String subConfigUrl;
        private String deviceId;
        private String deviceType;

        public ConfigLoader(String url) {
            if (!TextUtils.isEmpty(url)) {
                urls.add(url);
            }
        }

        /**
         * Sent with every feed request as "deviceid".
         */
        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        /**
         * Sent with every feed request as "devicetype".
         */
        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public boolean isFinished() {
            return urls.isEmpty();
        }

        public String getNextUrl() {
            return withDevice(urls.removeFirst());
        }

        /**
         * The text of the feed just fetched; text that is no JSON object is left out.
         */
        public void appendData(String text) {
            try {
                data = text == null ? null : new JSONObject(text);
            } catch (JSONException e) {
                data = null;
            }
        }

        public void process() {
            JSONObject feed = data;
            data = null;
            subConfigUrl = null;
            if (feed == null) {
                return;
            }
            try {
                for (Iterator<String> keys = feed.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = feed.get(key);
                    if ("feeds".equals(key) && value instanceof JSONArray) {
                        JSONArray feeds = (JSONArray) value;
                        for (int i = 0; i < feeds.length(); i++) {
                            urls.add(feeds.getString(i));
                        }
                    } else if ("subConfig".equals(key)) {
                        subConfigUrl = feed.getString(key);
                    } else if (value instanceof JSONObject && services.optJSONObject(key) != null) {
                        merge(services.getJSONObject(key), (JSONObject) value);
                    } else if ("policies".equals(key)) {
                        policies = value;
                    } else {
                        services.put(key, value);
                    }
                }
            } catch (JSONException e) {
                // a member of the wrong kind: the rest of the feed is left out
            }
        }

        public boolean hasSubConfig() {
            return subConfigUrl != null;
        }

        public String getSubConfigUrl() {
            String url = subConfigUrl;
            subConfigUrl = null;
            return withDevice(url);
        }

        /**
         * The sections of all feeds read so far (settings, configs, params, services, testing).
         */
        public ConfigNode getServices() {
            return new ConfigNode(services);
        }

        public ConfigNode getPolicies() {
            return new ConfigNode(policies);
        }

        private String withDevice(String url) {
            if (url == null) {
                return null;
            }
            Uri.Builder builder = Uri.parse(url).buildUpon();
            if (deviceId != null) {
                builder.appendQueryParameter("deviceid", deviceId);
            }
            if (deviceType != null) {
                builder.appendQueryParameter("devicetype", deviceType);
            }
            return builder.build().toString();
        }

        private static void merge(JSONObject target, JSONObject source) throws JSONException {
            for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
                String key = keys.next();
                target.put(key, source.get(key));
            }
        }
    }

    /**
     * Reads settings and service attributes of the published configuration.
     */
    public static final class ShareUrlBuilder {

        private ShareUrlBuilder() {
        }

        private static final String[] SETTING_SECTIONS = {"settings", "configs", "params"};

        private static ConfigNode setting(String key) {
            ConfigNode root = getInstance().root();
            for (String section : SETTING_SECTIONS) {
                ConfigNode node = root.getField(section).getField(key);
                if (!node.isEmpty()) {
                    return node;
                }
            }
            return root.getField(key);
        }

        /**
         * A value of the settings, configs or params of the configuration, else the local
         * setting of that name.
         */
        public static String getSetting(String key) {
            ConfigNode node = setting(key);
            return node.isEmpty() || node.asObject() != null ? getInstance().local(key) : node.asString();
        }

        public static String getParam(String key) {
            return getSetting(key);
        }

        public static String getParameter(String key) {
            return getSetting(key);
        }

        public static String getConfig(String key) {
            return getSetting(key);
        }

        public static String get(String key) {
            return getSetting(key);
        }

        public static ConfigNode getConfigNode(String service, String attribute) {
            return getInstance().root().getField("services").getField(service).getField(attribute);
        }

        public static String getAttribute(String service, String attribute) {
            return getConfigNode(service, attribute).asString();
        }

        public static String getValue(String service, String attribute) {
            return getAttribute(service, attribute);
        }

        public static String getString(String service, String attribute) {
            return getAttribute(service, attribute);
        }

        public static String getConfigValue(String service, String attribute) {
            return getAttribute(service, attribute);
        }

        public static String getUrl(String service) {
            return getAttribute(service, "url");
        }

        public static String getValue(String service) {
            return getUrl(service);
        }

        public static String getUrl(String service, ParamsBuilder params) {
            return params.fill(getUrl(service));
        }

        public static String build(String service, String attribute, ParamsBuilder params) {
            return params.fill(getAttribute(service, attribute));
        }

        public static String getFormattedString(String service, String attribute, ParamsBuilder params) {
            return build(service, attribute, params);
        }

        public static String getConfigValue(String service, String attribute, ParamsBuilder params) {
            return build(service, attribute, params);
        }

        /**
         * The item of the "videos" setting whose "id" is id, or null.
         */
        public static ConfigModel.VideoItem getVideoItem(String id) {
            ConfigNode videos = setting("videos");
            for (int i = 0; i < videos.size(); i++) {
                if (TextUtils.equals(id, videos.getItem(i).getField("id").asString())) {
                    return new ConfigModel.VideoItem(videos.getItem(i));
                }
            }
            return null;
        }

        /**
         * Values for the {name} placeholders of an attribute, URL-encoded when filled in.
         */
        public static final class ParamsBuilder {

            private final Map<String, String> params = new HashMap<String, String>();

            private ParamsBuilder() {
            }

            public static ParamsBuilder create(String name, String value) {
                return new ParamsBuilder().put(name, value);
            }

            public static ParamsBuilder with(String name, String value) {
                return create(name, value);
            }

            public static ParamsBuilder of(String name, String value) {
                return create(name, value);
            }

            public static ParamsBuilder withParam(String name, String value) {
                return create(name, value);
            }

            public ParamsBuilder put(String name, String value) {
                params.put(name, value);
                return this;
            }

            public ParamsBuilder add(String name, String value) {
                return put(name, value);
            }

            String fill(String text) {
                if (text == null) {
                    return null;
                }
                for (Map.Entry<String, String> param : params.entrySet()) {
                    String value = param.getValue() == null ? "" : Uri.encode(param.getValue());
                    text = text.replace("{" + param.getKey() + "}", value);
                }
                return text;
            }
        }
    }
}
