package com.garlavo.btn2go.ui.task.launch;

import com.garlavo.toolkit.task.executor.TaskError;
import com.garlavo.toolkit.task.executor.TaskExecutor;
import com.garlavo.toolkit.task.request.RequestRunner;

/**
 * The launch sequence of the splash screen: doInBackground runs its steps through a RequestRunner
 * on a background thread; after every submitted step has ended, onSuccess gets its result, or
 * onError when the result is null (a step failed) or the work threw. Both come on the main thread
 * when the screen can take them (late when held back while it was paused); none after destroy().
 * start() may run the sequence again, e.g. to retry.
 */
public abstract class LaunchTask {

    private final TaskExecutor taskExecutor;
    private volatile boolean destroyed;
    private volatile RequestRunner runner;

    public LaunchTask(TaskExecutor taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public void start() {
        RequestRunner previous = runner;
        if (previous != null) {
            previous.cancel();
        }
        destroyed = false;
        final RequestRunner provider = new RequestRunner();
        runner = provider;
        taskExecutor.executeInBackground(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                TaskError error = null;
                try {
                    result = doInBackground(provider);
                    provider.awaitAll();
                    if (result == null) {
                        error = new TaskError("a launch step failed");
                    }
                } catch (RuntimeException e) {
                    provider.cancel();
                    error = new TaskError(e);
                }
                final Object outcome = result;
                final TaskError failure = error;
                taskExecutor.deliver(new TaskExecutor.Delivery() {
                    @Override
                    public void deliver(boolean late) {
                        if (destroyed || runner != provider) {
                            return;
                        }
                        if (failure != null) {
                            onError(failure, late);
                        } else {
                            onSuccess(outcome, late);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stops the running steps; nothing is delivered afterwards.
     */
    public void destroy() {
        destroyed = true;
        RequestRunner provider = runner;
        if (provider != null) {
            provider.cancel();
        }
    }

    protected abstract Object doInBackground(RequestRunner provider);

    protected abstract void onSuccess(Object result, boolean late);

    protected abstract void onError(TaskError error, boolean late);
}
