// Stand-in for Google Play services' Task (play-services-tasks is served only as an AAR): an
// already finished task holding either its result or its exception.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /** The task is already finished, so the listener is called at once. */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws for a failed task, as the real one does. */
    public T getResult() {
        if (exception != null) {
            // A failed task throws IllegalStateException here, whereas Play services throws
            // RuntimeExecutionException for a failed task and IllegalStateException only for an
            // unfinished one.
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
