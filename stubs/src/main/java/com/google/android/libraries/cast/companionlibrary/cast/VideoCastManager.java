package com.google.android.libraries.cast.companionlibrary.cast;

import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cast Companion Library (not served; needs Play services and a Cast device):
 * the video cast manager. getInstance() is the shared manager, addVideoCastConsumer and
 * removeVideoCastConsumer add and remove a consumer, incrementUiCounter/decrementUiCounter count
 * the screens showing cast controls. No Cast device is found here, so it never connects
 * (isConnected() is false) and its queue (getMediaQueue()) is empty.
 */
public class VideoCastManager {

    private static final VideoCastManager INSTANCE = new VideoCastManager();

    private final List<VideoCastConsumerImpl> consumers = new CopyOnWriteArrayList<VideoCastConsumerImpl>();
    private int visibleUi;

    public static VideoCastManager getInstance() {
        return INSTANCE;
    }

    public void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
        if (!consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }

    public void removeVideoCastConsumer(VideoCastConsumerImpl consumer) {
        consumers.remove(consumer);
    }

    public synchronized void incrementUiCounter() {
        visibleUi++;
    }

    public synchronized void decrementUiCounter() {
        if (visibleUi > 0) {
            visibleUi--;
        }
    }

    public boolean isConnected() {
        return false;
    }

    public MediaQueue getMediaQueue() {
        return new MediaQueue(0);
    }
}
