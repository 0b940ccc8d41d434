/*
 * Downloads the menu feed and parses its "menu" array into a MenuItem tree under a synthetic root
 * item. items walks one array level: it collects each item's params as strings, picks the item
 * type and descends into its children.
 */
package com.garlavo.btn2go.ui.task.launch.request;

import com.garlavo.btn2go.util.FeedFetcher;
import com.garlavo.common.net.cache.CachePolicy;
import com.garlavo.engine.application.menu.MenuItem;
import com.garlavo.toolkit.task.request.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Loads the dynamic menu feed (nl.feed.menu): {"menu": [item, ...]}, an item being
 * {"id", "title", "type": "item" | "separator", "params": {name: value}, "children": [...]}.
 * data is the root item (id "root") with the top level as children.
 */
public class MenuRequest extends Request {

    private final String url;
    private final CachePolicy policy;
    public MenuItem data;

    public MenuRequest(String url, CachePolicy policy) {
        this.url = url;
        this.policy = policy;
    }

    @Override
    protected void run() throws Exception {
        JSONObject feed = new JSONObject(FeedFetcher.fetch(url, policy));
        MenuItem root = new MenuItem("root", null, MenuItem.Type.ITEM, null);
        root.setChildren(items(feed.getJSONArray("menu")));
        // Assigned last, so a parse error thrown above leaves data untouched.
        data = root;
    }

    private static List<MenuItem> items(JSONArray array) throws JSONException {
        List<MenuItem> items = new ArrayList<MenuItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Map<String, String> params = new HashMap<String, String>();
            JSONObject values = object.optJSONObject("params");
            if (values != null) {
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each params value is read with getString. The HashMap keeps no order of the
                    // keys.
                    params.put(key, values.getString(key));
                }
            }
            // Only the exact type "separator" makes a separator. A missing or other type, such as
            // "link", becomes an ordinary item.
            MenuItem.Type type = "separator".equals(object.optString("type")) ? MenuItem.Type.SEPARATOR : MenuItem.Type.ITEM;
            // A missing id makes getString throw, which fails the whole request. A missing title
            // becomes the empty string from optString.
            MenuItem item = new MenuItem(object.getString("id"), object.optString("title"), type, params);
            JSONArray children = object.optJSONArray("children");
            if (children != null) {
                // Recursion follows the nesting to any depth, one call per children array.
                item.setChildren(items(children));
            }
            items.add(item);
        }
        return items;
    }
}
