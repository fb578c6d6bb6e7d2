/*
 * Binds the five view fields of CoolingCPUActivity to their layout views, and clears them again on
 * unbind.
 */
package com.zennolix.privacy.free.module.cpucool;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.RaiseNumberAnimTextView;
import com.zennolix.privacy.free.common.widget.SingleSnowView;
import com.zennolix.privacy.free.module.cpucool.widget.CpuScanView;

public class CoolingCPUActivity_ViewBinding implements Unbinder {
  private CoolingCPUActivity target;

  /**
   * Each lookup throws, naming the field, if the id is missing or has another view type, so a
   * mismatched layout fails here rather than at first use.
   */
  public CoolingCPUActivity_ViewBinding(CoolingCPUActivity target, View source) {
    this.target = target;

    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", RaiseNumberAnimTextView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tv_temp, "field 'tvTemp'", TextView.class);
    target.singleSnowView = Utils.findRequiredViewAsType(source, R.id.single_snow_view, "field 'singleSnowView'", SingleSnowView.class);
    target.cpuScanView = Utils.findRequiredViewAsType(source, R.id.cpu_scan_view, "field 'cpuScanView'", CpuScanView.class);
  }

  @Override
  public void unbind() {
    CoolingCPUActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the view references held by the activity.
    target.tvDesc = null;
    target.tvProgress = null;
    target.tvTemp = null;
    target.singleSnowView = null;
    target.cpuScanView = null;
  }
}
