/*
 * Inflates the speed-up window's content with the application context and attaches an optional
 * touch listener to its root layout.
 */
package com.zennolix.privacy.free.module.gamespeed.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.WindowLinearLayout;
import com.zennolix.privacy.free.module.phoneclean.listener.CleanCallback;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

public class SpeedUpWindowFactory {
    private final Context context = AppContextHolder.getContext();
    private WindowLinearLayout rootLayout;

    public ViewGroup createWindowView(CleanCallback callback) {
        // Inflated without a parent, so the root's layout_ attributes are not applied here and the
        // window's own layout params decide its size.
        ViewGroup windowContentView = (ViewGroup) View.inflate(context, R.layout.speed_up_windowview_layout,null);
        rootLayout = (WindowLinearLayout)windowContentView.findViewById(R.id.ll_root);
        if (callback!=null) {
            rootLayout.setNoxShadowTouchEventListener(callback);
        }
        return windowContentView;
    }

}
