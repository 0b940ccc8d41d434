package com.garlavo.btn2go.request;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.btn2go.application.nlservices.response.BTNSearchVideosResponse;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

/**
 * A page of the videos of a school (by its SEO name), or of all videos without one.
 */
public class VideoSearcher extends DataLoader {

    private final SearchVideosRequest search;

    public VideoSearcher(Context context, TaskHost taskHost) {
        super(context, taskHost);
        search = new SearchVideosRequest(context, taskHost);
    }

    public void search(ResultCallback<BTNSearchVideosResponse> callback, String schoolSeoName, int page) {
        search.search(callback, TextUtils.isEmpty(schoolSeoName) ? null : "school:" + schoolSeoName, page);
    }

    @Override
    public void destroy() {
        search.destroy();
        super.destroy();
    }
}
