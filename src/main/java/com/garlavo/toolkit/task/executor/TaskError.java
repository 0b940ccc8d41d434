package com.garlavo.toolkit.task.executor;

/**
 * Why a launch task failed: a step gave no result, or the background work threw (the cause).
 */
public class TaskError extends Exception {

    private static final long serialVersionUID = 5411694125001741317L;

    public TaskError(String message) {
        super(message);
    }

    public TaskError(Throwable cause) {
        super(cause);
    }
}
