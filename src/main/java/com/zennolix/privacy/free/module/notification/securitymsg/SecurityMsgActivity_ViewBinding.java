/*
 * Binds the views of SecurityMsgActivity's layout into that activity's fields, then clears them
 * again. The constructor looks up each view by resource id in the given root view and casts it to
 * the field's type. unbind nulls the same fields so the activity no longer holds the views. A
 * binding can be unbound only once, because the first call drops the target.
 */
package com.zennolix.privacy.free.module.notification.securitymsg;

import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;

public class SecurityMsgActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; unbind sets it to null, and that marks the binding
   * as cleared.
   */
  private SecurityMsgActivity	target;
  
  public SecurityMsgActivity_ViewBinding(SecurityMsgActivity paramSecurityMsgActivity, View paramView) {
    this.target = paramSecurityMsgActivity;
    // Every lookup is required: if the id is absent from the tree or the view has another class,
    // ButterKnife raises an error that names the field in the quoted description. Two fields
    // receive ViewStub instances rather than inflated layouts.
    paramSecurityMsgActivity.llTopTip = Utils.findRequiredViewAsType(paramView, R.id.ll_top_tip, "field 'llTopTip'", ViewStub.class);
    paramSecurityMsgActivity.emptyLayout = Utils.findRequiredViewAsType(paramView, R.id.empty_layout, "field 'emptyLayout'", ViewStub.class);
    paramSecurityMsgActivity.tvMsgTotalDesc = Utils.findRequiredViewAsType(paramView, R.id.tv_msg_count_desc, "field 'tvMsgTotalDesc'", TextView.class);
    paramSecurityMsgActivity.checkBox = Utils.findRequiredViewAsType(paramView, R.id.checkbox, "field 'checkBox'", ExpandClickCheckBox.class);
    paramSecurityMsgActivity.llTop = Utils.findRequiredViewAsType(paramView, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    paramSecurityMsgActivity.tvClean = Utils.findRequiredViewAsType(paramView, R.id.tv_clean, "field 'tvClean'", TextView.class);
    paramSecurityMsgActivity.llContent = Utils.findRequiredViewAsType(paramView, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    paramSecurityMsgActivity.expandListView = Utils.findRequiredViewAsType(paramView, R.id.expand_list, "field 'expandListView'", ExpandableListView.class);
  }
  
  @Override
  public void unbind() {
    SecurityMsgActivity securityMsgActivity = this.target;
    // A null target means unbind already ran, so a second call fails here instead of passing
    // silently.
    if (securityMsgActivity == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // The target is cleared before the fields, so the guard above trips on any later call.
    this.target = null;
    securityMsgActivity.llTopTip = null;
    securityMsgActivity.emptyLayout = null;
    securityMsgActivity.tvMsgTotalDesc = null;
    securityMsgActivity.checkBox = null;
    securityMsgActivity.llTop = null;
    securityMsgActivity.tvClean = null;
    securityMsgActivity.llContent = null;
    securityMsgActivity.expandListView = null;
  }
}
