/*
 * Finds the full-scan screen's views inside a root view and stores them in the matching fields of
 * a FullScanActivity, then clears those fields on unbind. The constructor binds once per instance.
 * unbind may run only once after that, because it clears its own target first and a second call
 * throws.
 */
package com.zennolix.privacy.free.module.fullscan;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.LatticeProgressBar;
import com.zennolix.privacy.free.module.killvirus.widget.BaseRemoveAnimRV;

public class FullScanActivity_ViewBinding implements Unbinder {
  private FullScanActivity target;

  /**
   * Each lookup is required. If an id is absent or its view is not of the given class, Utils
   * throws with the quoted field name in the message, so binding fails at once rather than leaving
   * a field null.
   */
  public FullScanActivity_ViewBinding(FullScanActivity target, View source) {
    this.target = target;

    // The last argument is the class the found view is cast to, for example Chronometer for
    // tvConsumeTime and LatticeProgressBar for progressBar.
    target.ivMagnifier = Utils.findRequiredViewAsType(source, R.id.iv_magnifier, "field 'ivMagnifier'", ImageView.class);
    target.tvScanNum = Utils.findRequiredViewAsType(source, R.id.tv_scan_num, "field 'tvScanNum'", TextView.class);
    target.tvVirusCount = Utils.findRequiredViewAsType(source, R.id.tv_virus_count, "field 'tvVirusCount'", TextView.class);
    target.tvScanMsg = Utils.findRequiredViewAsType(source, R.id.tv_scan_msg, "field 'tvScanMsg'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ratio_progress_loading, "field 'progressBar'", LatticeProgressBar.class);
    target.tvConsumeTime = Utils.findRequiredViewAsType(source, R.id.tv_consume_time, "field 'tvConsumeTime'", Chronometer.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'tvPercent'", TextView.class);
    target.tvVirusCount2 = Utils.findRequiredViewAsType(source, R.id.tv_virus_count2, "field 'tvVirusCount2'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", BaseRemoveAnimRV.class);
    target.btnHandle = Utils.findRequiredViewAsType(source, R.id.btn_handle, "field 'btnHandle'", Button.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
  }

  @Override
  public void unbind() {
    FullScanActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the target before the fields means a repeated unbind hits the check above instead
    // of running a second time.
    this.target = null;

    // Setting every bound field to null drops the activity's references to the views it was bound
    // to.
    target.ivMagnifier = null;
    target.tvScanNum = null;
    target.tvVirusCount = null;
    target.tvScanMsg = null;
    target.progressBar = null;
    target.tvConsumeTime = null;
    target.tvPercent = null;
    target.tvVirusCount2 = null;
    target.recyclerview = null;
    target.btnHandle = null;
    target.viewFlipper = null;
  }
}
