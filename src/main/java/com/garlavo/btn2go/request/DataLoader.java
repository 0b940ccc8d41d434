/*
 * Each load wraps a Callable in a ManagedTask on the shared host and keeps it in a list until it
 * finishes, so destroy can cancel whatever is left. The silent flag is only passed through, into
 * every RequestResult the callback sees.
 */
package com.garlavo.btn2go.request;

import android.content.Context;

import com.garlavo.engine.ui.callback.RequestResult;
import com.garlavo.engine.ui.callback.ResultCallback;
import com.garlavo.library.network.error.NetworkError;
import com.garlavo.toolkit.core.task.ManagedTask;
import com.garlavo.toolkit.core.task.TaskHost;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads data of a screen on the screen's TaskHost and tells a ResultCallback: onStart, then
 * onSuccess with the data or onFailure (a connection error). destroy (or release) drops the loads
 * still running.
 */
public class DataLoader {

    private final Context context;
    private final TaskHost taskHost;
    /**
     * Copy-on-write, so destroy can iterate while finishing tasks remove themselves.
     */
    private final List<ManagedTask<?>> running = new CopyOnWriteArrayList<ManagedTask<?>>();

    public DataLoader(Context context, TaskHost taskHost) {
        // Keeps the application context rather than an Activity, so the loader does not hold on to
        // a screen; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
        this.taskHost = taskHost;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Runs work in the background; silent loads (refreshes) tell the callback so.
     */
    protected <T> void load(final ResultCallback<T> callback, final boolean silent, final Callable<T> work) {
        ManagedTask<T> task = new ManagedTask<T>(taskHost) {
            @Override
            protected boolean onPreExecute(boolean quiet) {
                // The task's own quiet flag is ignored; the caller's silent flag is what reaches
                // the callback.
                callback.onStart(new RequestResult(silent));
                return true;
            }

            @Override
            protected T doInBackground() {
                try {
                    return work.call();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            protected void onPostExecute(T result, boolean late) {
                // Removed before the callback, so a callback that calls destroy does not cancel
                // this finished task.
                running.remove(this);
                callback.onSuccess(result, new RequestResult(silent));
            }

            @Override
            protected void onError(NetworkError error, boolean late) {
                running.remove(this);
                // Every network error is reported as CONNECTION_ERROR.
                callback.onFailure(new RequestResult(silent, RequestResult.ErrorType.CONNECTION_ERROR));
            }
        };
        // Registered before execute, so a destroy right after load can still cancel the task.
        running.add(task);
        task.execute();
    }

    public void destroy() {
        for (ManagedTask<?> task : running) {
            task.cancel();
        }
        // Cleared after cancelling, so cancelled tasks are no longer tracked.
        running.clear();
    }

    public void release() {
        destroy();
    }
}
