/*
 * Binds twelve views from AppUnLockActivity's layout into the activity's fields by resource ID,
 * and clears them on unbind, following ButterKnife's Unbinder contract. The activity's lock logic
 * reads these fields, so the constructor must run on the root view after the layout is set.
 * unbind() may run only once.
 */
package com.zennolix.privacy.free.module.applock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.applock.widget.CustomerKeyboardView;
import com.zennolix.privacy.free.module.applock.widget.PasswordEditText;
import com.ralrilor.app.commonlib.widget.RotateImageView;
import com.ralrilor.app.commonlib.widget.patternlocker.PatternLockerView;

public class AppUnLockActivity_ViewBinding implements Unbinder {
    private AppUnLockActivity target;

    /**
     * Every lookup is required. A missing ID or a view of the wrong class fails at once, with the
     * quoted field name in the error message.
     */
    public AppUnLockActivity_ViewBinding(AppUnLockActivity activity, View view) {
        this.target = activity;
        activity.tvTop = Utils.findRequiredViewAsType(view, R.id.tv_top, "field 'tvTop'", TextView.class);
        activity.tvTopDesc = Utils.findRequiredViewAsType(view, R.id.tv_top_desc, "field 'tvTopDesc'", TextView.class);
        activity.patternLockView = Utils.findRequiredViewAsType(view, R.id.pattern_lock, "field 'patternLockView'", PatternLockerView.class);
        activity.tvUnLockCountDown = Utils.findRequiredViewAsType(view, R.id.tv_countdown, "field 'tvUnLockCountDown'", TextView.class);
        activity.etPwd = Utils.findRequiredViewAsType(view, R.id.et_pwd, "field 'etPwd'", PasswordEditText.class);
        activity.keyboardView = Utils.findRequiredViewAsType(view, R.id.keyboard_view, "field 'keyboardView'", CustomerKeyboardView.class);
        activity.ivFinger = Utils.findRequiredViewAsType(view, R.id.iv_finger, "field 'ivFinger'", ImageView.class);
        activity.ivCircle = Utils.findRequiredViewAsType(view, R.id.iv_circle, "field 'ivCircle'", RotateImageView.class);
        activity.ivBg = Utils.findRequiredViewAsType(view, R.id.iv_bg, "field 'ivBg'", ImageView.class);
        activity.ivFingerGreen = Utils.findRequiredViewAsType(view, R.id.iv_finger_green, "field 'ivFingerGreen'", ImageView.class);
        activity.ivFingerRed = Utils.findRequiredViewAsType(view, R.id.iv_finger_red, "field 'ivFingerRed'", ImageView.class);
        // flFinger is only ever used as a plain View, so it is bound without a type check.
        activity.flFinger = Utils.findRequiredView(view, R.id.fl_finger, "field 'flFinger'");
    }

    @Override
    public void unbind() {
        AppUnLockActivity activity = this.target;
        // A null target means unbind() already ran, so a second call throws.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the fields drops the activity's references to the views, so the activity no
        // longer holds them after unbinding.
        this.target = null;
        activity.tvTop = null;
        activity.tvTopDesc = null;
        activity.patternLockView = null;
        activity.tvUnLockCountDown = null;
        activity.etPwd = null;
        activity.keyboardView = null;
        activity.ivFinger = null;
        activity.ivCircle = null;
        activity.ivBg = null;
        activity.ivFingerGreen = null;
        activity.ivFingerRed = null;
        activity.flFinger = null;
    }
}
