/*
 * Connects SavingBatteryActivity's view fields to views under a root view and clears them again.
 * The constructor looks each one up by id and fails if a view is missing or of the wrong type;
 * unbind sets them all back to null.
 */
package com.zennolix.privacy.free.module.battery;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class SavingBatteryActivity_ViewBinding implements Unbinder {
  private SavingBatteryActivity target;

  public SavingBatteryActivity_ViewBinding(SavingBatteryActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvClean = Utils.findRequiredViewAsType(source, R.id.tv_clean, "field 'tvClean'", TextView.class);
    target.ivCloseDes = Utils.findRequiredViewAsType(source, R.id.iv_close_des, "field 'ivCloseDes'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    // llTip is typed as View, so no cast is needed.
    target.llTip = Utils.findRequiredView(source, R.id.ll_tip, "");
  }

  @Override
  public void unbind() {
    SavingBatteryActivity target = this.target;
    // A second unbind throws, because the first call cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvClean = null;
    target.ivCloseDes = null;
    target.tvNum = null;
    target.llTip = null;
  }
}
