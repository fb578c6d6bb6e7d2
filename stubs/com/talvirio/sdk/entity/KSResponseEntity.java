// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.entity;

public class KSResponseEntity<T> {
    private T responseData;

    public void setResponseData(T responseData) {
        this.responseData = responseData;
    }
}
