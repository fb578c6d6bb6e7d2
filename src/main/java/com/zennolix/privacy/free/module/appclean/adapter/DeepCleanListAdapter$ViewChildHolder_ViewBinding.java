/*
 * Binds the six views of a deep-clean child row to the fields of its holder and nulls them again
 * on unbind, following ButterKnife's Unbinder contract.
 */
package com.zennolix.privacy.free.module.appclean.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class DeepCleanListAdapter$ViewChildHolder_ViewBinding implements Unbinder {
  private DeepCleanListAdapter.ViewChildHolder holder;

  public DeepCleanListAdapter$ViewChildHolder_ViewBinding(DeepCleanListAdapter.ViewChildHolder holder,
                                                          View view) {
    this.holder = holder;

    // Each lookup requires the view to exist with the stated type. The quoted field name goes into
    // the error raised when it does not.
    holder.logo = Utils.findRequiredViewAsType(view, R.id.logo, "field 'logo'", ImageView.class);
    holder.tvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvDes = Utils.findRequiredViewAsType(view, R.id.tv_des, "field 'tvDes'", TextView.class);
    holder.tvSize = Utils.findRequiredViewAsType(view, R.id.tv_size, "field 'tvSize'", TextView.class);
    holder.cbCheck = Utils.findRequiredViewAsType(view, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    holder.ivMore = Utils.findRequiredViewAsType(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeepCleanListAdapter.ViewChildHolder target = holder;
    // The holder reference is cleared on the first call, so a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    // Nulling each field releases the row's views while the holder object itself may still be
    // referenced by its row.
    target.logo = null;
    target.tvName = null;
    target.tvDes = null;
    target.tvSize = null;
    target.cbCheck = null;
    target.ivMore = null;
  }
}
