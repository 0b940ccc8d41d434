package com.garlavo.btn2go.ui.task.launch.request;

import com.garlavo.btn2go.util.FeedFetcher;
import com.garlavo.common.net.cache.CachePolicy;
import com.garlavo.toolkit.task.request.Request;

/**
 * Fetches the optional sub-config of a configuration feed; data is its text.
 */
public class SubConfigRequest extends Request {

    private final String url;
    private final CachePolicy policy;
    public String data;

    public SubConfigRequest(String url, CachePolicy policy) {
        this.url = url;
        this.policy = policy;
    }

    @Override
    protected void run() throws Exception {
        data = FeedFetcher.fetch(url, policy);
    }
}
