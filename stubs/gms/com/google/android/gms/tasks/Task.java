// Stand-in for Google Play services' Task; Play services are not available here.
// A stand-in task is complete from the start: it either succeeded or failed.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private final TResult result;
    private final Exception failure;

    private Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Stand-in only: a task that succeeded with the given result. */
    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result, null);
    }

    /** Stand-in only: a task that failed with the given exception. */
    public static <T> Task<T> failed(Exception failure) {
        return new Task<>(null, failure);
    }

    /** The result; throws the failure if it is an exceptionType, otherwise wraps it. */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (failure == null) {
            return result;
        }
        if (exceptionType.isInstance(failure)) {
            throw exceptionType.cast(failure);
        }
        throw new IllegalStateException(failure);
    }

    /** Calls the listener on the main thread if the task succeeded. */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        if (failure == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
        }
        return this;
    }
}
