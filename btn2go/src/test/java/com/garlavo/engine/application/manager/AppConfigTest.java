/*
 * Checks how AppConfig loads a chain of JSON configuration feeds and how ShareUrlBuilder's static
 * lookups read the merged result. The first test takes the root URL from a system property and
 * steps ConfigLoader by hand through each URL it asks for. Each URL is answered from an in-memory
 * map keyed by the URL without its query. The test then publishes the services and idles the main
 * looper so the listener runs. The second test shows keys absent from the configuration falling
 * back to the application's local settings and to system properties.
 */
package com.garlavo.engine.application.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.garlavo.engine.application.data.ConfigNode;
import com.garlavo.engine.application.manager.AppConfig.ShareUrlBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @After
    public void clearSetting() {
        // System properties outlive a test, so the feed URL is cleared to keep it out of later
        // tests.
        System.clearProperty("dynamic_configuration_feed");
    }

    @Test
    public void theFeedChainIsLoadedMergedAndPublished() {
        Map<String, String> feeds = new HashMap<>();
        // The root feed leads to one more feed through feeds and to a sub-configuration through
        // subConfig. Both the root and the more feed set minVersion and the share service, so the
        // assertions show which one wins.
        feeds.put("http://cdn/root", "{\"settings\":{\"timezone\":\"America/Chicago\"},\"feeds\":[\"http://cdn/more\"],"
                + "\"subConfig\":\"http://cdn/sub\",\"policies\":{\"minVersion\":\"1\"},\"configs\":{\"deeplinkScheme\":\"btn2go\"},"
                + "\"services\":{\"nl.service.share\":{\"url\":\"http://old\",\"news\":\"http://old/news\"},"
                + "\"nl.feed.menu\":{\"url\":\"http://menu\"}}}");
        feeds.put("http://cdn/sub", "{\"services\":{\"nl.service.adobepass\":{\"btnResourceId\":\"BTN\","
                + "\"mvpdHashes\":[{\"id\":\"Dish\",\"hash\":\"h1\"}]}}}");
        feeds.put("http://cdn/more", "{\"policies\":{\"minVersion\":\"2\"},\"params\":{\"live_channel_videoAsset_id\":\"7\"},"
                + "\"services\":{\"nl.service.share\":{\"url\":\"http://share\",\"news\":\"http://share/news?title={title}&link={link}\"}}}");
        AppConfig config = new AppConfig();
        final List<String> heard = new ArrayList<>();
        config.addListener(c -> heard.add("changed"));
        System.setProperty("dynamic_configuration_feed", "http://cdn/root");
        // getParam reads the system property set just above.
        AppConfig.ConfigLoader loader = new AppConfig.ConfigLoader(ShareUrlBuilder.getParam("dynamic_configuration_feed"));
        loader.setDeviceId("d1");
        loader.setDeviceType("8");
        List<String> fetched = new ArrayList<>();
        // Each round takes the next URL, appends its body and processes it. If processing found a
        // sub-configuration, that is fetched and processed before the next URL. The loop ends when
        // the loader reports finished.
        while (!loader.isFinished()) {
            String url = loader.getNextUrl();
            fetched.add(url);
            loader.appendData(feeds.get(Uri.parse(url).buildUpon().clearQuery().build().toString()));
            loader.process();
            if (loader.hasSubConfig()) {
                String sub = loader.getSubConfigUrl();
                fetched.add(sub);
                loader.appendData(feeds.get(Uri.parse(sub).buildUpon().clearQuery().build().toString()));
                loader.process();
            }
        }
        config.setConfiguration(loader.getServices());
        // The listener's entry appears only after the main looper is idled. heard must then hold
        // exactly one change.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://cdn/root?deviceid=d1&devicetype=8", fetched.get(0));
        // Three fetches are expected: the root, its sub-configuration, and the feed listed under
        // feeds.
        assertEquals(3, fetched.size());
        assertEquals("[changed]", heard.toString());
        // Later feeds override earlier ones. minVersion is 1 in the root and 2 in the more feed,
        // and the more feed's share url replaces the root's. The menu url appears only in the
        // root, so it survives the merge.
        assertEquals("2", loader.getPolicies().getField("minVersion").asString());
        assertEquals("America/Chicago", ShareUrlBuilder.getSetting("timezone"));
        assertEquals("btn2go", ShareUrlBuilder.getConfig("deeplinkScheme"));
        assertEquals("7", ShareUrlBuilder.getParameter("live_channel_videoAsset_id"));
        assertEquals("http://menu", ShareUrlBuilder.getUrl("nl.feed.menu"));
        assertEquals("http://share", ShareUrlBuilder.getUrl("nl.service.share"));
        assertEquals("http://share/news?title=Game%20Day&link=http%3A%2F%2Fx",
                ShareUrlBuilder.build("nl.service.share", "news",
                        ShareUrlBuilder.ParamsBuilder.create("title", "Game Day").put("link", "http://x")));
        ConfigNode hashes = ShareUrlBuilder.getConfigNode("nl.service.adobepass", "mvpdHashes");
        assertEquals("h1", hashes.getItem(0).getField("hash").asString());
        // A missing attribute of a known service gives an empty node, while getAttribute on an
        // unknown service gives null.
        assertTrue(ShareUrlBuilder.getConfigNode("nl.service.adobepass", "none").isEmpty());
        assertNull(ShareUrlBuilder.getAttribute("nl.service.none", "url"));
    }

    @Test
    public void settingsNotInTheConfigurationAreTheAppsLocalOnes() {
        AppConfig config = new AppConfig();
        // onCreate with the application gives ShareUrlBuilder the local settings that supply
        // nl_app_id below.
        config.onCreate(RuntimeEnvironment.getApplication());

        assertEquals("btn2go", ShareUrlBuilder.getSetting("nl_app_id"));
        // With no configuration loaded, getParam returns the system property; the address is only
        // a value to read back.
        System.setProperty("dynamic_configuration_feed", "http://127.0.0.1:9/feed");
        assertEquals("http://127.0.0.1:9/feed", ShareUrlBuilder.getParam("dynamic_configuration_feed"));
    }
}
