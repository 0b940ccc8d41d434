package com.garlavo.toolkit.core.task;

import android.os.Handler;
import android.os.Looper;

import com.garlavo.toolkit.task.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The tasks of one screen (activity or fragment). Work runs on a shared pool of background
 * threads; outcomes come back on the main thread while the screen is ready (resumed), are kept
 * while it is not and handed over, marked late, when it is ready again, and are dropped once it is
 * destroyed. The screen hears of running and kept tasks through its FlagListener.
 */
public class TaskHost implements TaskExecutor {

    /** Set while tasks run. */
    public static final int FLAG_RUNNING = 1;
    /** Set while outcomes wait for the screen to be ready. */
    public static final int FLAG_PENDING = 2;

    public interface FlagListener {
        void onTaskFlag(int flag, boolean add);
    }

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskHost");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FlagListener listener;
    private final List<Delivery> pending = new ArrayList<Delivery>();
    private int running;
    private boolean ready;
    private boolean destroyed;

    public TaskHost(FlagListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Called on the main thread; becoming ready hands over the kept outcomes.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        if (isReady()) {
            dispatchPending();
        }
    }

    /**
     * Hands over the kept outcomes now if the screen is ready.
     */
    public void dispatchPending() {
        if (!isReady() || pending.isEmpty()) {
            return;
        }
        List<Delivery> outcomes = new ArrayList<Delivery>(pending);
        pending.clear();
        setFlag(FLAG_PENDING, false);
        for (Delivery outcome : outcomes) {
            finish(outcome, true);
        }
    }

    /**
     * Drops running and kept tasks; nothing is delivered after this.
     */
    public void destroy() {
        destroyed = true;
        pending.clear();
        setFlag(FLAG_PENDING, false);
        if (running > 0) {
            running = 0;
            setFlag(FLAG_RUNNING, false);
        }
    }

    @Override
    public void executeInBackground(Runnable work) {
        if (running++ == 0) {
            setFlag(FLAG_RUNNING, true);
        }
        BACKGROUND.execute(work);
    }

    @Override
    public void deliver(final Delivery outcome) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (isReady()) {
                    finish(outcome, false);
                } else {
                    if (pending.isEmpty()) {
                        setFlag(FLAG_PENDING, true);
                    }
                    pending.add(outcome);
                }
            }
        });
    }

    private void finish(Delivery outcome, boolean late) {
        if (running > 0 && --running == 0) {
            setFlag(FLAG_RUNNING, false);
        }
        outcome.deliver(late);
    }

    private void setFlag(int flag, boolean add) {
        if (listener != null) {
            listener.onTaskFlag(flag, add);
        }
    }
}
