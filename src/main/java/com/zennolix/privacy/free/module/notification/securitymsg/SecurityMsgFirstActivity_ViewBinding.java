/*
 * Fills SecurityMsgFirstActivity's four bound view fields from its layout and clears them on
 * unbind. The constructor finds each view by resource id as a required lookup and casts it to the
 * field's type. unbind nulls the same fields and may run only once.
 */
package com.zennolix.privacy.free.module.notification.securitymsg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;

public class SecurityMsgFirstActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; that is how a repeated unbind is detected.
   */
  private SecurityMsgFirstActivity	target;
  
  public SecurityMsgFirstActivity_ViewBinding(SecurityMsgFirstActivity paramSecurityMsgFirstActivity, View paramView) {
    this.target = paramSecurityMsgFirstActivity;
    // A missing id or a view of the wrong class makes the required lookup fail with an error
    // naming the quoted field.
    paramSecurityMsgFirstActivity.recyclerView = Utils.findRequiredViewAsType(paramView, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    paramSecurityMsgFirstActivity.tvProtect = Utils.findRequiredViewAsType(paramView, R.id.tv_protect, "field 'tvProtect'", TextView.class);
    paramSecurityMsgFirstActivity.animationView = Utils.findRequiredViewAsType(paramView, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
    paramSecurityMsgFirstActivity.llBottomLayer = Utils.findRequiredViewAsType(paramView, R.id.ll_bottom_layer, "field 'llBottomLayer'", LinearLayout.class);
  }
  
  @Override
  public void unbind() {
    SecurityMsgFirstActivity securityMsgFirstActivity = this.target;
    // A second unbind lands here because the first call cleared target.
    if (securityMsgFirstActivity == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    securityMsgFirstActivity.recyclerView = null;
    securityMsgFirstActivity.tvProtect = null;
    securityMsgFirstActivity.animationView = null;
    securityMsgFirstActivity.llBottomLayer = null;
  }
}
