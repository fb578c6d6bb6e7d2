package com.zennolix.privacy.free.module.phoneclean.listener;

/**
 * Events of a clean overlay window: onStart when its clean run ends and the window is taken down,
 * onFinish when it is closed (back or home key on WindowLinearLayout, or the end of the animation).
 */
public interface CleanCallback {
    void onStart();

    void onFinish();
}
