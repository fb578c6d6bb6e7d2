// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.core.result;

/**
 * Outcome of a server request: the parsed reply, or null when there is none.
 */
public class RequestResult<T> {
    private final T result;

    public RequestResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
