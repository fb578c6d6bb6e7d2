/*
 * Looks up each view the unlock screen uses in a given root view and stores it in the matching
 * field of PatternUnLockActivity, then clears those fields again on unbind. The constructor needs
 * the activity's layout to be in place already, since every lookup is required. Each binding can
 * be unbound only once.
 */
package com.zennolix.privacy.free.module.applock;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvirio.sdk.ads.banner.ui.NoxBannerView;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.applock.widget.CustomerKeyboardView;
import com.zennolix.privacy.free.module.applock.widget.PasswordEditText;
import com.ralrilor.app.commonlib.widget.RotateImageView;
import com.ralrilor.app.commonlib.widget.patternlocker.PatternLockerView;

/**
 * Holds the activity only between construction and unbind; a null target marks the binding as
 * already released.
 */
public class PatternUnLockActivity_ViewBinding implements Unbinder {
  private PatternUnLockActivity target;

  /**
   * Each findRequiredView call throws an exception naming the field from its quoted description
   * when the id is absent from source. The AsType variants also throw when the view found is not
   * of the given class. A layout change to any of these ids therefore fails here, at bind time,
   * rather than showing up later as a null field.
   */
  public PatternUnLockActivity_ViewBinding(PatternUnLockActivity target, View source) {
    this.target = target;

    target.patternLockView = Utils.findRequiredViewAsType(source, R.id.unlock_lock_view, "field \'patternLockView\'", PatternLockerView.class);
    target.unlockIcon = Utils.findRequiredViewAsType(source, R.id.unlock_icon, "field \'unlockIcon\'", ImageView.class);
    target.unlockText = Utils.findRequiredViewAsType(source, R.id.unlock_text, "field \'unlockText\'", TextView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field \'tvTop\'", TextView.class);
    target.tvTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_desc, "field \'tvTopDesc\'", TextView.class);
    target.tvUnLockCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field \'tvUnLockCountDown\'", TextView.class);
    // unlockLayout and flFinger are fetched without a type check, as plain View.
    target.unlockLayout = Utils.findRequiredView(source, R.id.unlock_layout, "field \'unlockLayout\'");
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field \'etPwd\'", PasswordEditText.class);
    target.keyboardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field \'keyboardView\'", CustomerKeyboardView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field \'ivMore\'", ImageView.class);
    target.ivFinger = Utils.findRequiredViewAsType(source, R.id.iv_finger, "field \'ivFinger\'", ImageView.class);
    target.ivCircle = Utils.findRequiredViewAsType(source, R.id.iv_circle, "field \'ivCircle\'", RotateImageView.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field \'ivBg\'", ImageView.class);
    target.ivFingerGreen = Utils.findRequiredViewAsType(source, R.id.iv_finger_green, "field \'ivFingerGreen\'", ImageView.class);
    target.ivFingerRed = Utils.findRequiredViewAsType(source, R.id.iv_finger_red, "field \'ivFingerRed\'", ImageView.class);
    target.flFinger = Utils.findRequiredView(source, R.id.fl_finger, "field \'flFinger\'");
    target.flAd = Utils.findRequiredViewAsType(source, R.id.fl_ad, "field \'flAd\'", FrameLayout.class);
    target.noxBannerView = Utils.findRequiredViewAsType(source, R.id.nox_banner_view, "field \'noxBannerView\'", NoxBannerView.class);
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the member first makes a second call fail on the null
    // check instead of clearing the fields again.
    PatternUnLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the views be collected even while the activity object
    // itself is still referenced.
    target.patternLockView = null;
    target.unlockIcon = null;
    target.unlockText = null;
    target.tvTop = null;
    target.tvTopDesc = null;
    target.tvUnLockCountDown = null;
    target.unlockLayout = null;
    target.etPwd = null;
    target.keyboardView = null;
    target.ivMore = null;
    target.ivFinger = null;
    target.ivCircle = null;
    target.ivBg = null;
    target.ivFingerGreen = null;
    target.ivFingerRed = null;
    target.flFinger = null;
    target.flAd = null;
    target.noxBannerView = null;
  }
}
