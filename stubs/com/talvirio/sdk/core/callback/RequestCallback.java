// Stand-in for a class of the ad SDK, whose source is not in this project: only the members the
// project calls.
package com.talvirio.sdk.core.callback;

import com.talvirio.sdk.core.result.RequestResult;

public interface RequestCallback<T> {
    void onSuccess(RequestResult<T> result);

    void onFailure(RequestResult<T> result);
}
