/*
 * A list fragment meant to show the cast device's media queue, reading it from the shared video
 * cast manager once its activity exists.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.widget.ArrayAdapter;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.util.ArrayList;

/**
 * The media queued on the cast device (empty while none is).
 */
public class QueueListViewFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ArrayList<String> items = new ArrayList<String>();
        // An adapter is set only when the queue is missing or empty, and that adapter wraps the
        // list built just above, which nothing fills. With a non-empty queue, no adapter is set
        // here at all.
        if (VideoCastManager.getInstance().getMediaQueue() == null || VideoCastManager.getInstance().getMediaQueue().isEmpty()) {
            setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
        }
    }
}
