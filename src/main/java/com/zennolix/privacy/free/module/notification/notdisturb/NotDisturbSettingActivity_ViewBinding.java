/*
 * Connects NotDisturbSettingActivity's four view fields to its layout by id in the constructor and
 * sets them back to null in unbind. A lookup throws when a view is missing or has the wrong type;
 * viewMask is found as a plain View, so any view type is accepted for it.
 */
package com.zennolix.privacy.free.module.notification.notdisturb;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

public class NotDisturbSettingActivity_ViewBinding implements Unbinder {
  private NotDisturbSettingActivity target;

  public NotDisturbSettingActivity_ViewBinding(NotDisturbSettingActivity target, View source) {
    this.target = target;

    target.tvSwitchState = Utils.findRequiredViewAsType(source, R.id.tv_switch_state, "field 'tvSwitchState'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", CommonSwitchButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'viewMask'");
  }

  @Override
  public void unbind() {
    NotDisturbSettingActivity target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSwitchState = null;

    target.switchButton = null;

    target.recyclerView = null;

    target.viewMask = null;
  }
}
