/*
 * Connects NotDisturbActivity's view fields to its layout. The constructor looks up each view by
 * id in the given root view and assigns it to the matching field, and unbind sets each of those
 * fields back to null. A lookup throws an exception naming the field when the id is missing or the
 * view has another type.
 */
package com.zennolix.privacy.free.module.notification.notdisturb;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;

public class NotDisturbActivity_ViewBinding implements Unbinder {
  private NotDisturbActivity target;

  /**
   * Must run after the layout is set, because every view is looked up under source.
   */
  public NotDisturbActivity_ViewBinding(NotDisturbActivity target, View source) {
    this.target = target;

    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", ViewStub.class);
    target.tvMsgTotalDesc = Utils.findRequiredViewAsType(source, R.id.tv_msg_count_desc, "field 'tvMsgTotalDesc'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", ExpandClickCheckBox.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvClean = Utils.findRequiredViewAsType(source, R.id.tv_clean, "field 'tvClean'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llTopTip = Utils.findRequiredViewAsType(source, R.id.ll_top_tip, "field 'llTopTip'", ViewStub.class);
  }

  @Override
  public void unbind() {
    NotDisturbActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyLayout = null;

    target.tvMsgTotalDesc = null;

    target.checkBox = null;

    target.recyclerView = null;

    target.tvClean = null;

    target.llContent = null;

    target.llTop = null;

    target.llTopTip = null;
  }
}
