package com.garlavo.btn2go.ui.activity;

import com.garlavo.btn2go.bean.UIProgramDetail;
import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;

/**
 * The video of a deep link came in: the screen shows it; a video not found closes the screen.
 */
class SeoNameProgramCallback implements ResultCallback<UIProgramDetail> {

    private final ShowVideosDetailActivity activity;

    SeoNameProgramCallback(ShowVideosDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UIProgramDetail detail, RequestResult result) {
        activity.showProgram(detail);
        activity.updateShareIntent(detail);
    }

    @Override
    public void onFailure(RequestResult result) {
        activity.finish();
    }
}
