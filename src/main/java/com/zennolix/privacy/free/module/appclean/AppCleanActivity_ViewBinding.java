/*
 * Binds AppCleanActivity's annotated view fields to views in a layout and clears them again: the
 * constructor looks up each id under the given root and assigns it to the matching field, and
 * unbind nulls every one of them. Each Utils lookup throws if an id is missing or has the wrong
 * type, naming the field in its message.
 */
package com.zennolix.privacy.free.module.appclean;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.ralrilor.app.commonlib.widget.RotateImageView;

public class AppCleanActivity_ViewBinding implements Unbinder {
  private AppCleanActivity target;

  /**
   * The passed view is the root searched for every id; the quoted field names are used only in the
   * error messages of the lookups.
   */
  public AppCleanActivity_ViewBinding(AppCleanActivity target, View view) {
    this.target = target;

    target.tvSpace = Utils.findRequiredViewAsType(view, R.id.tv_space, "field 'tvSpace'", TextView.class);
    target.tvSizeUnit = Utils.findRequiredViewAsType(view, R.id.tv_size_unit, "field 'tvSizeUnit'", TextView.class);
    target.expandList = Utils.findRequiredViewAsType(view, R.id.expand_list, "field 'expandList'", ExpandableListView.class);
    target.tvClean = Utils.findRequiredViewAsType(view, R.id.tv_clean, "field 'tvClean'", TextView.class);
    target.rivInner = Utils.findRequiredViewAsType(view, R.id.riv_inner, "field 'rivInner'", RotateImageView.class);
    target.tvCleanTotalGarbage = Utils.findRequiredViewAsType(view, R.id.tv_clean_total_garbage, "field 'tvCleanTotalGarbage'", TextView.class);
    target.tvCleanUnit = Utils.findRequiredViewAsType(view, R.id.tv_clean_unit, "field 'tvCleanUnit'", TextView.class);
    target.llClean = Utils.findRequiredView(view, R.id.ll_clean, "field 'llClean'");
    target.tvCleanItemName = Utils.findRequiredViewAsType(view, R.id.tv_clean_item_name, "field 'tvCleanItemName'", TextView.class);
  }

  @Override
  public void unbind() {
    AppCleanActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first call has already set target
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSpace = null;
    target.tvSizeUnit = null;
    target.expandList = null;
    target.tvClean = null;
    target.rivInner = null;
    target.tvCleanTotalGarbage = null;
    target.tvCleanUnit = null;
    target.llClean = null;
    target.tvCleanItemName = null;
  }
}
