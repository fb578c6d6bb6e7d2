// Stand-in for Play services Tasks (com.google.android.gms.tasks), which Maven Central does not
// serve. Only the members this project's stand-ins call.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forException(final Exception exception) {
        return new Task<TResult>() {
            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public Exception getException() {
                return exception;
            }
        };
    }
}
