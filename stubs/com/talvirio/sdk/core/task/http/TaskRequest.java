// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.core.task.http;

public class TaskRequest<T> {
    private final T entity;

    public TaskRequest(T entity) {
        this.entity = entity;
    }

    public T getEntity() {
        return entity;
    }
}
