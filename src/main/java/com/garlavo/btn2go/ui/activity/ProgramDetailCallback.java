/*
 * Receives a loaded program detail and passes it straight to the detail screen's showDetail. Only
 * the success case is overridden here.
 */
package com.garlavo.btn2go.ui.activity;

import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;

/**
 * The details of the video shown came in.
 */
class ProgramDetailCallback implements ResultCallback<UIProgramDetail> {

    private final ShowVideosDetailActivity activity;

    ProgramDetailCallback(ShowVideosDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UIProgramDetail detail, RequestResult result) {
        activity.showDetail(detail);
    }
}
