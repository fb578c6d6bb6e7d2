/*
 * Connects MessageSettingActivity's six switches and the cpu tip text to views found by id under
 * the source view, and clears them in unbind. A missing id or a view of the wrong class throws
 * during construction, naming the field in quotes.
 */
package com.zennolix.privacy.free.module.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

public class MessageSettingActivity_ViewBinding implements Unbinder {
  private MessageSettingActivity target;

  public MessageSettingActivity_ViewBinding(MessageSettingActivity target, View source) {
    this.target = target;

    target.switchMsgSetting = Utils.findRequiredViewAsType(source, R.id.switch_msg_setting, "field 'switchMsgSetting'", CommonSwitchButton.class);
    target.switchMemory = Utils.findRequiredViewAsType(source, R.id.switch_memory, "field 'switchMemory'", CommonSwitchButton.class);
    // The text view sits between switches in the same required lookup sequence; its class must be
    // TextView.
    target.tvCpuTip = Utils.findRequiredViewAsType(source, R.id.tv_cpu_tip, "field 'tvCpuTip'", TextView.class);
    target.switchCpu = Utils.findRequiredViewAsType(source, R.id.switch_cpu, "field 'switchCpu'", CommonSwitchButton.class);
    target.switchStorage = Utils.findRequiredViewAsType(source, R.id.switch_storage, "field 'switchStorage'", CommonSwitchButton.class);
    target.switchCache = Utils.findRequiredViewAsType(source, R.id.switch_cache, "field 'switchCache'", CommonSwitchButton.class);
    target.switchBattery = Utils.findRequiredViewAsType(source, R.id.switch_battery, "field 'switchBattery'", CommonSwitchButton.class);
  }

  @Override
  public void unbind() {
    MessageSettingActivity target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.switchMsgSetting = null;
    target.switchMemory = null;
    target.tvCpuTip = null;
    target.switchCpu = null;
    target.switchStorage = null;
    target.switchCache = null;
    target.switchBattery = null;
  }
}
