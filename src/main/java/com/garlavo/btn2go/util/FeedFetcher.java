/*
 * Reads a URL's body as UTF-8 text on the calling thread and stores each successful result in a
 * process-wide map keyed by URL. If the read fails, the stored copy is returned only when
 * READ_CACHE_IF_NEEDED was passed. Otherwise, or when there is no stored copy, the original
 * IOException is rethrown.
 */
package com.garlavo.btn2go.util;

import com.garlavo.common.net.cache.CachePolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fetches the text of a feed (configuration, menu, guide, news, tweets) over HTTP, on the calling
 * thread. With READ_CACHE_IF_NEEDED a feed that cannot be fetched is answered from the copy
 * fetched last in this process.
 */
public final class FeedFetcher {

    private static final int TIMEOUT_MILLIS = 30000;
    /**
     * The map is concurrent because fetch can run on several threads. An entry is replaced by the
     * next successful fetch of the same URL.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<String, String>();

    private FeedFetcher() {
    }

    public static String fetch(String url) throws IOException {
        return fetch(url, null);
    }

    public static String fetch(String url, CachePolicy policy) throws IOException {
        // This throw comes before the try, so the cache fallback never applies to a null address.
        if (url == null) {
            throw new IOException("no feed address");
        }
        try {
            String text = read(url);
            CACHE.put(url, text);
            return text;
        } catch (IOException e) {
            String cached = policy == CachePolicy.READ_CACHE_IF_NEEDED ? CACHE.get(url) : null;
            if (cached == null) {
                throw e;
            }
            return cached;
        }
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int status = connection.getResponseCode();
            // Any status outside 200–299, such as 304 or 404, counts as a failure and so goes
            // through the cache fallback.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // This runs even when the status check throws, so the connection is released on both
            // paths.
            connection.disconnect();
        }
    }
}
