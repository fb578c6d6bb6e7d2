/*
 * Binds SpeedGameActivity's eight view fields from its layout and clears them again. The
 * constructor looks up each id in the source view and casts it to the field's type, so the layout
 * must contain every id with a matching widget type or the lookup throws. unbind drops the target
 * first, so it can run only once.
 */
package com.zennolix.privacy.free.module.gamespeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.RotateImageView;

public class SpeedGameActivity_ViewBinding implements Unbinder {
  private SpeedGameActivity target;

  public SpeedGameActivity_ViewBinding(SpeedGameActivity target, View source) {
    this.target = target;

    target.rivOuter = Utils.findRequiredViewAsType(source, R.id.riv_outer, "field 'rivOuter'", RotateImageView.class);
    target.rivInner = Utils.findRequiredViewAsType(source, R.id.riv_inner, "field 'rivInner'", RotateImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.rivCleanIcon = Utils.findRequiredViewAsType(source, R.id.riv_clean_icon, "field 'rivCleanIcon'", ImageView.class);
    target.tvSpeedNum = Utils.findRequiredViewAsType(source, R.id.tv_speed_num, "field 'tvSpeedNum'", TextView.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
    // The root view is held as a general View, so this lookup has no type cast.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.tvSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tv_speed_unit, "field 'tvSpeedUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    SpeedGameActivity target = this.target;
    // A repeated unbind throws here, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivOuter = null;
    target.rivInner = null;
    target.ivBg = null;
    target.rivCleanIcon = null;
    target.tvSpeedNum = null;
    target.tvAppName = null;
    target.rootView = null;
    target.tvSpeedUnit = null;
  }
}
