/*
 * Connects KillVirusActivity's view fields to the inflated layout: the constructor looks up
 * thirteen ids under source and stores each view in the matching field. unbind nulls the same
 * fields and detaches the target, so each binding can be released once.
 */
package com.zennolix.privacy.free.module.killvirus;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.RotateImageView;
import com.ralrilor.app.commonlib.widget.StrokeTextView;
import com.zennolix.privacy.free.module.killvirus.widget.BaseRemoveAnimRV;
import com.zennolix.privacy.free.module.killvirus.widget.ScanView;

/**
 * Binds the activity's view fields when constructed and clears them in unbind(). Every lookup is
 * required: a missing id, or a view of another type, throws with the field name in the message.
 */
public class KillVirusActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding already released.
   */
  private KillVirusActivity target;

  public KillVirusActivity_ViewBinding(KillVirusActivity target, View source) {
    this.target = target;

    // Lookups run in this order, so when one throws, the fields above it are already assigned and
    // the ones below keep their old values.
    target.tvSupport = Utils.findRequiredViewAsType(source, R.id.tv_support, "field 'tvSupport'", TextView.class);
    target.tvFirstScanTip = Utils.findRequiredViewAsType(source, R.id.tv_first_scan_tip, "field 'tvFirstScanTip'", TextView.class);
    target.btnHandle = Utils.findRequiredViewAsType(source, R.id.btn_handle, "field 'btnHandle'", Button.class);
    target.scanview = Utils.findRequiredViewAsType(source, R.id.scanview, "field 'scanview'", ScanView.class);
    target.ivOuterVersa = Utils.findRequiredViewAsType(source, R.id.iv_outer_versa, "field 'ivOuterVersa'", RotateImageView.class);
    target.ivOuterPositive = Utils.findRequiredViewAsType(source, R.id.iv_outer_positive, "field 'ivOuterPositive'", RotateImageView.class);
    target.ivInner = Utils.findRequiredViewAsType(source, R.id.iv_inner, "field 'ivInner'", RotateImageView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tvProgress'", StrokeTextView.class);
    target.tvVirusCount = Utils.findRequiredViewAsType(source, R.id.tv_virus_count, "field 'tvVirusCount'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", BaseRemoveAnimRV.class);
    // rlScan is bound as a plain View, so any view type under that id is accepted.
    target.rlScan = Utils.findRequiredViewAsType(source, R.id.rl_scan, "field 'rlScan'", View.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.viewFlipper, "field 'viewFlipper'", ViewFlipper.class);
  }

  @Override
  public void unbind() {
    KillVirusActivity target = this.target;
    if (target == null) {
      // A second unbind throws instead of doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Every field assigned in the constructor is cleared here; a field added above needs a
    // matching line below.
    target.tvSupport = null;
    target.tvFirstScanTip = null;
    target.btnHandle = null;
    target.scanview = null;
    target.ivOuterVersa = null;
    target.ivOuterPositive = null;
    target.ivInner = null;
    target.tvProgress = null;
    target.tvVirusCount = null;
    target.tvDesc = null;
    target.recyclerview = null;
    target.rlScan = null;
    target.viewFlipper = null;
  }
}
