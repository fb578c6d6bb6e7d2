/*
 * ButterKnife binding for AppLockModifyActivity. ButterKnife.bind in onCreate leads to this
 * constructor, which looks up each view by id under the given root and assigns it to the matching
 * activity field, so setupClickListeners can only run after it. unbind clears the same fields
 * again.
 */
package com.zennolix.privacy.free.module.applock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

public class AppLockModifyActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the bindings as already cleared.
     */
    private AppLockModifyActivity target;

    /**
     * Every lookup is required: a view absent from the layout, or of another type, makes the
     * lookup fail with an error that names the field in the quoted description.
     */
    public AppLockModifyActivity_ViewBinding(AppLockModifyActivity target, View view) {
        this.target = target;

        target.llQuesState = Utils.findRequiredViewAsType(view, R.id.ll_ques_state, "field 'llQuesState'", LinearLayout.class);
        target.llModifyPassword = Utils.findRequiredViewAsType(view, R.id.ll_modify_password, "field 'llModifyPassword'", LinearLayout.class);
        target.tvQuesState = Utils.findRequiredViewAsType(view, R.id.tv_ques_state, "field 'tvQuesState'", TextView.class);
        target.tvModifyPassword = Utils.findRequiredViewAsType(view, R.id.tv_modify_password, "field 'tvModifyPassword'", TextView.class);
        target.rbLockDelay = Utils.findRequiredViewAsType(view, R.id.rb_lock_delay, "field 'rbLockDelay'", RadioButton.class);
        target.rbLockPromptly = Utils.findRequiredViewAsType(view, R.id.rb_lock_promptly, "field 'rbLockPromptly'", RadioButton.class);
        target.rgSetup = Utils.findRequiredViewAsType(view, R.id.rg_setup, "field 'rgSetup'", RadioGroup.class);
        target.rbNumberLock = Utils.findRequiredViewAsType(view, R.id.rb_number_lock, "field 'rbNumberLock'", RadioButton.class);
        target.rbGraphicLock = Utils.findRequiredViewAsType(view, R.id.rb_graphic_lock, "field 'rbGraphicLock'", RadioButton.class);
        target.rgModifyMode = Utils.findRequiredViewAsType(view, R.id.rg_modify_mode, "field 'rgModifyMode'", RadioGroup.class);
        target.btnFinger = Utils.findRequiredViewAsType(view, R.id.btn_finger, "field 'btnFinger'", CommonSwitchButton.class);
        // llFinger is declared as a plain View, so no type cast is requested for it.
        target.llFinger = Utils.findRequiredView(view, R.id.ll_finger, "field 'llFinger'");
        target.switchShowTrack = Utils.findRequiredViewAsType(view, R.id.switch_show_track, "field 'switchShowTrack'", CommonSwitchButton.class);
    }

    @Override
    public void unbind() {
        // target is read and then cleared before the fields are nulled, so a second unbind call
        // throws instead of running again.
        AppLockModifyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llQuesState = null;
        target.llModifyPassword = null;
        target.tvQuesState = null;
        target.tvModifyPassword = null;
        target.rbLockDelay = null;
        target.rbLockPromptly = null;
        target.rgSetup = null;
        target.rbNumberLock = null;
        target.rbGraphicLock = null;
        target.rgModifyMode = null;
        target.btnFinger = null;
        target.llFinger = null;
        target.switchShowTrack = null;
    }
}
