/*
 * Assigns each view field of PhoneInterceptSettingActivity from a source view by id, and clears
 * those fields again on unbind. The constructor fills all eight fields. unbind nulls them, and it
 * works only once per instance.
 */
package com.zennolix.privacy.free.module.intercept;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

public class PhoneInterceptSettingActivity_ViewBinding implements Unbinder {
    private PhoneInterceptSettingActivity target;

    /**
     * Each findRequired call throws when the id is absent from source, and its message names the
     * field. A layout missing any of these ids fails here instead of later on a null field.
     */
    public PhoneInterceptSettingActivity_ViewBinding(PhoneInterceptSettingActivity target, View source) {
        this.target = target;

        target.switchButtonContacts = Utils.findRequiredViewAsType(source, R.id.switch_button_contacts, "field 'switchButtonContacts'", CommonSwitchButton.class);
        target.rlInterceptList = Utils.findRequiredView(source, R.id.rl_intercept_list, "field 'rlInterceptList'");
        target.rlInterceptRecord = Utils.findRequiredView(source, R.id.rl_intercept_record, "field 'rlInterceptRecord'");
        target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
        target.llClose = Utils.findRequiredViewAsType(source, R.id.ll_close, "field 'llClose'", LinearLayout.class);
        target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
        target.svSetting = Utils.findRequiredView(source, R.id.sv_setting, "field 'svSetting'");
        target.tvBlockNum = Utils.findRequiredViewAsType(source, R.id.tv_block_num, "field 'tvBlockNum'", TextView.class);
    }

    @Override
    public void unbind() {
        PhoneInterceptSettingActivity target = this.target;
        // A second unbind is rejected because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that any later call reaches the check above.
        this.target = null;

        target.switchButtonContacts = null;
        target.rlInterceptList = null;
        target.rlInterceptRecord = null;
        target.tvOpen = null;
        target.llClose = null;
        target.viewFlipper = null;
        target.svSetting = null;
        target.tvBlockNum = null;
    }
}
