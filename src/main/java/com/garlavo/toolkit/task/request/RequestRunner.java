package com.garlavo.toolkit.task.request;

import android.util.Log;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the requests of one launch task: execute runs one at once on the calling thread, submit
 * starts one in parallel and await waits for a submitted one. A request that throws ends with
 * ERROR_FAILED.
 */
public class RequestRunner {

    private static final String TAG = "RequestRunner";

    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<Request, Future<?>> submitted = new IdentityHashMap<Request, Future<?>>();

    public <R extends Request> R execute(R request) {
        run(request);
        return request;
    }

    public <R extends Request> R submit(final R request) {
        Future<?> future = pool.submit(new Runnable() {
            @Override
            public void run() {
                RequestRunner.run(request);
            }
        });
        synchronized (submitted) {
            submitted.put(request, future);
        }
        return request;
    }

    /**
     * Returns at once for a request that was not submitted.
     */
    public void await(Request request) {
        Future<?> future;
        synchronized (submitted) {
            future = submitted.get(request);
        }
        if (future == null) {
            return;
        }
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            Log.w(TAG, e.getCause());
        }
    }

    /**
     * Waits for every submitted request, then lets the threads go.
     */
    public void awaitAll() {
        Request[] requests;
        synchronized (submitted) {
            requests = submitted.keySet().toArray(new Request[0]);
        }
        for (Request request : requests) {
            await(request);
        }
        pool.shutdown();
    }

    /**
     * Stops waiting requests and interrupts running ones.
     */
    public void cancel() {
        pool.shutdownNow();
    }

    private static void run(Request request) {
        try {
            request.run();
        } catch (Exception e) {
            Log.w(TAG, request.getClass().getSimpleName() + " failed", e);
            request.setErrorCode(Request.ERROR_FAILED);
        }
    }
}
