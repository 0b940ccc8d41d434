package com.google.android.libraries.cast.companionlibrary.cast;

import com.google.android.libraries.cast.companionlibrary.cast.a.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Cast Companion Library (not served; needs Play services and a Cast device;
 * the app uses it under obfuscated names, i for the video cast manager): A() is the shared
 * manager, a/b add and remove a consumer, c/d count the screens showing cast controls. No Cast
 * device is found here, so it never connects and its queue (af()) is empty.
 */
public class i {

    private static final i INSTANCE = new i();

    private final List<d> consumers = new CopyOnWriteArrayList<d>();
    private int visibleUi;

    public static i A() {
        return INSTANCE;
    }

    public void a(d consumer) {
        if (!consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }

    public void b(d consumer) {
        consumers.remove(consumer);
    }

    public synchronized void c() {
        visibleUi++;
    }

    public synchronized void d() {
        if (visibleUi > 0) {
            visibleUi--;
        }
    }

    public MediaQueue af() {
        return new MediaQueue(0);
    }
}
