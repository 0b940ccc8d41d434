package com.garlavo.btn2go.ui.activity;

/**
 * The first page of the list of videos beside the video shown: those of its school (the screen's
 * EXTRA_SHOW_SCHOOL_NAME), else all.
 */
class InitialSearchRunnable implements Runnable {

    private final ShowVideosDetailActivity activity;

    InitialSearchRunnable(ShowVideosDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.searchVideos(schoolOf(activity), 1, activity.new SearchCallback(1));
        }
    }

    static String schoolOf(ShowVideosDetailActivity activity) {
        return activity.getIntent().getStringExtra("com.garlavo.btn.intent.extra.EXTRA_SHOW_SCHOOL_NAME");
    }
}
