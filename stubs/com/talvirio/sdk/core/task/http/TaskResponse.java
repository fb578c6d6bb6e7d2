// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.core.task.http;

public class TaskResponse<T> {
    private final String body;

    public TaskResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
