/*
 * Hooks a fragment supplies: createView builds its view, and initData runs once the host activity
 * is created.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface FragmentContract {
    void initData(Bundle pSavedInstanceState);

    View createView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState);
}
