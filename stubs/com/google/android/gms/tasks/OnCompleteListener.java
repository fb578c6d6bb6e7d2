// Stand-in for Play services Tasks (com.google.android.gms.tasks), which Maven Central does not
// serve. Only the members this project calls.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
