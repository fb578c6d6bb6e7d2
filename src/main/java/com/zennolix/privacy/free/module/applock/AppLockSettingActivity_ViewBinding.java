/*
 * Binds six views from AppLockSettingActivity's layout into the activity's fields by resource ID,
 * and later clears those fields. It follows ButterKnife's Unbinder contract. The constructor runs
 * on the root view after the layout is set, and unbind() may run only once.
 */
package com.zennolix.privacy.free.module.applock;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.applock.widget.CustomerKeyboardView;
import com.zennolix.privacy.free.module.applock.widget.PasswordEditText;
import com.ralrilor.app.commonlib.widget.patternlocker.PatternLockerView;

public class AppLockSettingActivity_ViewBinding implements Unbinder {
    private AppLockSettingActivity target;

    /**
     * Each lookup is required. findRequiredViewAsType fails if the ID is missing from view or the
     * view is the wrong class, and its error message names the quoted field.
     */
    public AppLockSettingActivity_ViewBinding(AppLockSettingActivity activity, View view) {
        this.target = activity;
        activity.tvTopDesc = Utils.findRequiredViewAsType(view, R.id.tv_top_desc, "field 'tvTopDesc'", TextView.class);
        activity.patternLockView = Utils.findRequiredViewAsType(view, R.id.pattern_lock, "field 'patternLockView'", PatternLockerView.class);
        activity.tvBottomDesc = Utils.findRequiredViewAsType(view, R.id.tv_bottom_desc, "field 'tvBottomDesc'", TextView.class);
        activity.etPwd = Utils.findRequiredViewAsType(view, R.id.et_pwd, "field 'etPwd'", PasswordEditText.class);
        activity.keyboardView = Utils.findRequiredViewAsType(view, R.id.keyboard_view, "field 'keyboardView'", CustomerKeyboardView.class);
        activity.tvChangePsw = Utils.findRequiredViewAsType(view, R.id.tv_change_psw, "field 'tvChangePsw'", TextView.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind() already ran, so a second call throws instead of silently
        // doing nothing.
        AppLockSettingActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the fields drops the activity's references to the views once unbinding is done.
        this.target = null;
        activity.tvTopDesc = null;
        activity.patternLockView = null;
        activity.tvBottomDesc = null;
        activity.etPwd = null;
        activity.keyboardView = null;
        activity.tvChangePsw = null;
    }
}
