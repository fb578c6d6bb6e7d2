/*
 * Assigns ScanBatteryActivity's progress text and scan view from a root view by id, failing when
 * either is missing or of the wrong type; unbind sets both back to null.
 */
package com.zennolix.privacy.free.module.battery;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.RaiseNumberAnimTextView;
import com.zennolix.privacy.free.module.battery.widget.BatteryScanView;

public class ScanBatteryActivity_ViewBinding implements Unbinder {
  private ScanBatteryActivity target;

  public ScanBatteryActivity_ViewBinding(ScanBatteryActivity target, View source) {
    this.target = target;

    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", RaiseNumberAnimTextView.class);
    target.batteryScanView = Utils.findRequiredViewAsType(source, R.id.battery_scan_view, "field 'batteryScanView'", BatteryScanView.class);
  }

  @Override
  public void unbind() {
    ScanBatteryActivity target = this.target;
    // Unbinding twice throws because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvProgress = null;
    target.batteryScanView = null;
  }
}
