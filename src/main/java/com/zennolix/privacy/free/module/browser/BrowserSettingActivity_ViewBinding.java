/*
 * Finds the settings screen's text views, radio buttons, radio groups and secure section by id,
 * stores them in the activity, and nulls each of them on unbind.
 */
package com.zennolix.privacy.free.module.browser;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class BrowserSettingActivity_ViewBinding implements Unbinder {
    private BrowserSettingActivity target;

    public BrowserSettingActivity_ViewBinding(BrowserSettingActivity target, View source) {
        this.target = target;

        // Each findRequiredViewAsType call throws if its id is missing from the layout or the view
        // has an unexpected type. The quoted field name appears in that error message.
        target.tvEmailState = Utils.findRequiredViewAsType(source, R.id.tv_email_state, "field 'tvEmailState'", TextView.class);
        target.tvModifyPassword = Utils.findRequiredViewAsType(source, R.id.tv_modify_password, "field 'tvModifyPassword'", TextView.class);
        target.rbClearDelay = Utils.findRequiredViewAsType(source, R.id.rb_clear_delay, "field 'rbClearDelay'", RadioButton.class);
        target.rbClearPromptly = Utils.findRequiredViewAsType(source, R.id.rb_clear_promptly, "field 'rbClearPromptly'", RadioButton.class);
        target.rgClear = Utils.findRequiredViewAsType(source, R.id.rg_clear, "field 'rgClear'", RadioGroup.class);
        target.rbNumberLock = Utils.findRequiredViewAsType(source, R.id.rb_number_lock, "field 'rbNumberLock'", RadioButton.class);
        target.rbGraphicLock = Utils.findRequiredViewAsType(source, R.id.rb_graphic_lock, "field 'rbGraphicLock'", RadioButton.class);
        target.rgModifyMode = Utils.findRequiredViewAsType(source, R.id.rg_modify_mode, "field 'rgModifyMode'", RadioGroup.class);
        // llSecure is declared as a plain View, so it is bound without a type check or cast.
        target.llSecure = Utils.findRequiredView(source, R.id.ll_secure, "field 'llSecure'");
    }

    @Override
    public void unbind() {
        BrowserSettingActivity target = this.target;
        // A repeated unbind throws, because target was already cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is set to null, so the activity keeps no references to views after
        // unbind.
        target.tvEmailState = null;
        target.tvModifyPassword = null;
        target.rbClearDelay = null;
        target.rbClearPromptly = null;
        target.rgClear = null;
        target.rbNumberLock = null;
        target.rbGraphicLock = null;
        target.rgModifyMode = null;
        target.llSecure = null;
    }
}
