/*
 * Binds the activity's annotated view fields to views in the inflated layout and later clears
 * them. The constructor looks up each id in source with findRequiredView or
 * findRequiredViewAsType, casting where the field needs a specific type, and assigns the result to
 * the target. unbind nulls every field and the stored target, so calling it a second time throws
 * IllegalStateException.
 */
package com.zennolix.privacy.free.module.notification.securitymsg;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;

public class SecurityMsgSettingActivity_ViewBinding implements Unbinder {
  private SecurityMsgSettingActivity target;

  public SecurityMsgSettingActivity_ViewBinding(SecurityMsgSettingActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing or wrongly typed view fails here with the field named
    // in the message.
    target.tvSwitchSecurityMsg = Utils.findRequiredViewAsType(source, R.id.tv_switch_security_msg, "field 'tvSwitchSecurityMsg'", TextView.class);
    target.switchButtonSecurityMsg = Utils.findRequiredViewAsType(source, R.id.switch_button_security_msg, "field 'switchButtonSecurityMsg'", CommonSwitchButton.class);
    target.tvEncryptIm = Utils.findRequiredViewAsType(source, R.id.tv_encrypt_im, "field 'tvEncryptIm'", TextView.class);
    target.switchButtonEncryptIm = Utils.findRequiredViewAsType(source, R.id.switch_button_encrypt_im, "field 'switchButtonEncryptIm'", CommonSwitchButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.viewMask = Utils.findRequiredView(source, R.id.view_mask, "field 'viewMask'");
    target.llAddQues = Utils.findRequiredView(source, R.id.ll_add_ques, "field 'llAddQues'");
  }

  @Override
  public void unbind() {
    SecurityMsgSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind hits the check above.
    this.target = null;

    target.tvSwitchSecurityMsg = null;
    target.switchButtonSecurityMsg = null;
    target.tvEncryptIm = null;
    target.switchButtonEncryptIm = null;
    target.recyclerView = null;
    target.viewMask = null;
    target.llAddQues = null;
  }
}
