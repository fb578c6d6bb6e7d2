// Stand-in for Play services Tasks (com.google.android.gms.tasks), which Maven Central does not
// serve. Only the members this project calls. A task here is already complete when handed out;
// listeners are called on the main thread, as the real library does.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract Exception getException();

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Task.this);
                }
            });
        }
        return this;
    }
}
