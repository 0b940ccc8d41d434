/*
 * A cast-consumer callback bound to one queue screen activity. It overrides none of the base
 * class's callbacks and holds only that activity, which it hands out to the code in its package.
 */
package com.garlavo.android.chromecast.ui.activity;

import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

/**
 * The queue screen's listener on the video cast manager.
 */
class QueueListCastConsumer extends VideoCastConsumerImpl {

    private final QueueListViewActivity activity;

    QueueListCastConsumer(QueueListViewActivity activity) {
        this.activity = activity;
    }

    QueueListViewActivity getActivity() {
        return activity;
    }
}
