package com.ralrilor.app.permissionlib.guide.callback;

import androidx.annotation.Keep;

/**
 * Progress of a PermissionGuideHelper run.
 */
@Keep
public interface IPSChangedListener {

    /**
     * A permission of the given type (PermissionActionManager ids) was found granted.
     */
    void onStateChanged(int permissionType, boolean granted);

    /**
     * The run ended; true when every permission of the run is held.
     */
    void onRequestFinished(boolean allGranted);
}
