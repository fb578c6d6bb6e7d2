/*
 * Inflates a subclass-supplied layout once and keeps the root view, so later onCreateView calls
 * return the same view; it also keeps the host activity from onAttach for subclasses.
 */
package com.zennolix.privacy.free.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Fragment 的简单封装，缓存根 view 以便重复使用
 */
public abstract class BaseLayoutFragment extends Fragment {

    private View rootView;

    protected Activity hostActivity;

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view may still sit in its old container, and a view can have only one parent,
        // so it is detached before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }
}
