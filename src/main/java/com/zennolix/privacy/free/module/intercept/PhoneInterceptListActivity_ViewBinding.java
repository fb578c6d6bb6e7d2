/*
 * Binds the six view fields of PhoneInterceptListActivity to views found by id under the given
 * root. llRoot, tvEmpty and rlSelectAll are taken as plain Views, while checkboxAll, recyclerView
 * and tvAdd are checked against and cast to their declared types. Any missing id or mismatched
 * type throws with the field named. unbind nulls the same six fields and throws when called a
 * second time.
 */
package com.zennolix.privacy.free.module.intercept;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;

public class PhoneInterceptListActivity_ViewBinding implements Unbinder {
  private PhoneInterceptListActivity activity;

  public PhoneInterceptListActivity_ViewBinding(PhoneInterceptListActivity activity, View view) {
    this.activity = activity;

    activity.llRoot = Utils.findRequiredView(view, R.id.ll_root, "field 'llRoot'");
    activity.tvEmpty = Utils.findRequiredView(view, R.id.tv_empty, "field 'tvEmpty'");
    activity.rlSelectAll = Utils.findRequiredView(view, R.id.rl_select_all, "field 'rlSelectAll'");
    // The layout must hold an ExpandClickCheckBox under this id. A plain CheckBox would fail the
    // type check at bind time.
    activity.checkboxAll = Utils.findRequiredViewAsType(view, R.id.checkbox_all, "field 'checkboxAll'", ExpandClickCheckBox.class);
    activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    activity.tvAdd = Utils.findRequiredViewAsType(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    PhoneInterceptListActivity activity = this.activity;
    // The first unbind clears the reference, so repeating it throws instead of silently
    // succeeding.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.llRoot = null;
    activity.tvEmpty = null;
    activity.rlSelectAll = null;
    activity.checkboxAll = null;
    activity.recyclerView = null;
    activity.tvAdd = null;
  }
}
