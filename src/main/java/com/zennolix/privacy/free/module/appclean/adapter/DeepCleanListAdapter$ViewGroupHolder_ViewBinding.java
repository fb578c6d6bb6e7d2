/*
 * Binds the type label, checkbox and divider of a deep-clean group row to its holder, and nulls
 * them on unbind; calling unbind twice throws.
 */
package com.zennolix.privacy.free.module.appclean.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class DeepCleanListAdapter$ViewGroupHolder_ViewBinding implements Unbinder {
  private DeepCleanListAdapter.ViewGroupHolder holder;

  public DeepCleanListAdapter$ViewGroupHolder_ViewBinding(DeepCleanListAdapter.ViewGroupHolder holder,
                                                          View view) {
    this.holder = holder;

    holder.tvType = Utils.findRequiredViewAsType(view, R.id.tv_type, "field 'tvType'", TextView.class);
    holder.cbCheck = Utils.findRequiredViewAsType(view, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    // The divider is bound as a plain View with no type check, because the adapter only changes
    // its visibility.
    holder.divider = Utils.findRequiredView(view, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    DeepCleanListAdapter.ViewGroupHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.tvType = null;
    target.cbCheck = null;
    target.divider = null;
  }
}
