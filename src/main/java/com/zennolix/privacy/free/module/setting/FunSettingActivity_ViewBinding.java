/*
 * Fills the sixteen annotated view fields of FunSettingActivity from a root view and clears them
 * on unbind. The constructor looks up each id as required, casting to the field's type. A missing
 * view, or a view of another type, therefore makes binding fail before the activity uses any
 * field. unbind releases the activity once and nulls every field it set.
 */
package com.zennolix.privacy.free.module.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

public class FunSettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind; unbind uses null as its
     * already-cleared marker.
     */
    private FunSettingActivity target;

    public FunSettingActivity_ViewBinding(FunSettingActivity target, View source) {
        this.target = target;

        // Each lookup passes the field name, so a failure message names the activity field that
        // could not be bound.
        target.switchNotice = Utils.findRequiredViewAsType(source, R.id.switch_notice, "field 'switchNotice'", CommonSwitchButton.class);
        target.rlMsgNotice = Utils.findRequiredViewAsType(source, R.id.rl_msg_notice, "field 'rlMsgNotice'", RelativeLayout.class);
        target.switchDeleteApk = Utils.findRequiredViewAsType(source, R.id.switch_delete_apk, "field 'switchDeleteApk'", CommonSwitchButton.class);
        target.switchUninstallApk = Utils.findRequiredViewAsType(source, R.id.switch_uninstall_apk, "field 'switchUninstallApk'", CommonSwitchButton.class);
        target.switchVirusUpdate = Utils.findRequiredViewAsType(source, R.id.switch_virus_update, "field 'switchVirusUpdate'", CommonSwitchButton.class);
        target.switchRealtimeProject = Utils.findRequiredViewAsType(source, R.id.switch_realtime_project, "field 'switchRealtimeProject'", CommonSwitchButton.class);
        target.switchInterceptCall = Utils.findRequiredViewAsType(source, R.id.switch_intercept_call, "field 'switchInterceptCall'", CommonSwitchButton.class);
        target.rlTemperature = Utils.findRequiredViewAsType(source, R.id.rl_temperature, "field 'rlTemperature'", RelativeLayout.class);
        target.rlPrivacy = Utils.findRequiredViewAsType(source, R.id.rl_privacy, "field 'rlPrivacy'", RelativeLayout.class);
        target.rlAboutUs = Utils.findRequiredViewAsType(source, R.id.rl_about_us, "field 'rlAboutUs'", RelativeLayout.class);
        target.rlInterceptCall = Utils.findRequiredViewAsType(source, R.id.rl_intercept_call, "field 'rlInterceptCall'", RelativeLayout.class);
        target.temperatureUnit = Utils.findRequiredViewAsType(source, R.id.temperature_unit, "field 'temperatureUnit'", TextView.class);
        target.tvMsgSetting = Utils.findRequiredViewAsType(source, R.id.tv_msg_setting, "field 'tvMsgSetting'", TextView.class);
        target.rlNotice = Utils.findRequiredViewAsType(source, R.id.rl_notice, "field 'rlNotice'", RelativeLayout.class);
        // These two fields are declared as plain View, so they are found without a type cast; a
        // typed field would need the typed lookup used above.
        target.dividerNotice = Utils.findRequiredView(source, R.id.divider_notice, "field 'dividerNotice'");
        target.rlDeleteApk = Utils.findRequiredView(source, R.id.rl_delete_apk, "field 'rlDeleteApk'");
    }

    @Override
    public void unbind() {
        FunSettingActivity target = this.target;
        // A second unbind throws, since the first one already set the target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Each field bound in the constructor is cleared here, so the activity keeps no reference
        // to the views after unbind; a field added to one list belongs in the other.
        target.switchNotice = null;
        target.rlMsgNotice = null;
        target.switchDeleteApk = null;
        target.switchUninstallApk = null;
        target.switchVirusUpdate = null;
        target.switchRealtimeProject = null;
        target.switchInterceptCall = null;
        target.rlTemperature = null;
        target.rlPrivacy = null;
        target.rlAboutUs = null;
        target.rlInterceptCall = null;
        target.temperatureUnit = null;
        target.tvMsgSetting = null;
        target.rlNotice = null;
        target.dividerNotice = null;
        target.rlDeleteApk = null;
    }
}
