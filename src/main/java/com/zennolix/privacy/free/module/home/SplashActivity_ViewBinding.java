/*
 * Binds SplashActivity's five view fields from the inflated layout and clears them in unbind. Each
 * lookup is required, so a missing id or a view of another class throws during construction;
 * unbind nulls the target first, so calling it twice throws IllegalStateException.
 */
package com.zennolix.privacy.free.module.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
    target.tvEnter = Utils.findRequiredViewAsType(source, R.id.tv_enter, "field 'tvEnter'", TextView.class);
    target.llFirst = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'llFirst'", LinearLayout.class);
    target.llNotFirst = Utils.findRequiredViewAsType(source, R.id.ll_not_first, "field 'llNotFirst'", LinearLayout.class);
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tv_app_name, "field 'tvAppName'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after the bindings are
    // released.
    target.tvAgreement = null;
    target.tvEnter = null;
    target.llFirst = null;
    target.llNotFirst = null;
    target.tvAppName = null;
  }
}
