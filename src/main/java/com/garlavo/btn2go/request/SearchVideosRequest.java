/*
 * Both public entry points go through run. run hands the shared loader a task that builds a
 * BTNSearchVideosRequest and executes it through the API manager. The result reaches the caller
 * through its ResultCallback. Each request asks for a page of PAGE_SIZE items.
 */
package com.garlavo.btn2go.request;

import android.content.Context;

import com.garlavo.btn2go.application.AppContainer;
import com.garlavo.btn2go.application.nlservices.request.BTNSearchVideosRequest;
import com.garlavo.btn2go.application.nlservices.response.BTNSearchVideosResponse;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.toolkit.core.task.TaskHost;

import java.util.concurrent.Callable;

/**
 * A page of the video search (/search): by filter query (fq, e.g. "catId:201 OR catId:11"), or by
 * keyword within a filter.
 */
public class SearchVideosRequest extends DataLoader {

    /**
     * Sent as ps on every request built here.
     */
    public static final int PAGE_SIZE = 20;

    public SearchVideosRequest(Context context, TaskHost taskHost) {
        super(context, taskHost);
    }

    public void search(ResultCallback<BTNSearchVideosResponse> callback, String query, int page) {
        run(callback, query, null, page);
    }

    public void searchByKeyword(ResultCallback<BTNSearchVideosResponse> callback, int page, String query, String keyword) {
        run(callback, query, keyword, page);
    }

    /**
     * The second argument to load is true for page 2 and on, and false for page 1 or lower. A null
     * or empty query leaves the filter unset. The keyword is passed as given, null included, so
     * search sends no keyword.
     */
    private void run(ResultCallback<BTNSearchVideosResponse> callback, final String query, final String keyword, final int page) {
        load(callback, page > 1, new Callable<BTNSearchVideosResponse>() {
            @Override
            public BTNSearchVideosResponse call() throws Exception {
                BTNSearchVideosRequest request = new BTNSearchVideosRequest();
                if (query != null && query.length() > 0) {
                    request.setFormatId(query);
                }
                request.setSearchKeyWord(keyword);
                request.setPn(page);
                request.setPs(PAGE_SIZE);
                return AppContainer.ApiManager.getInstance().execute(request);
            }
        });
    }
}
