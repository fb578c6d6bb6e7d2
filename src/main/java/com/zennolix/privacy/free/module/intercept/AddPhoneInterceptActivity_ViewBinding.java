/*
 * Binds the five view fields of AddPhoneInterceptActivity to views found by id under the given
 * root, which is what ButterKnife.bind does for that activity. Each lookup throws when the id is
 * missing, or when the view is not of the field's type, and names the field in the message. unbind
 * nulls the same fields and refuses a second call.
 */
package com.zennolix.privacy.free.module.intercept;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class AddPhoneInterceptActivity_ViewBinding implements Unbinder {
  private AddPhoneInterceptActivity activity;

  public AddPhoneInterceptActivity_ViewBinding(AddPhoneInterceptActivity activity, View view) {
    this.activity = activity;

    // llEmpty is declared as a plain View, so no type check or cast is needed.
    activity.llEmpty = Utils.findRequiredView(view, R.id.ll_empty, "field 'llEmpty'");
    activity.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    activity.tvEmptyTip = Utils.findRequiredViewAsType(view, R.id.tv_empty_tip, "field 'tvEmptyTip'", TextView.class);
    activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    activity.tvAdd = Utils.findRequiredViewAsType(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
  }

  @Override
  public void unbind() {
    AddPhoneInterceptActivity activity = this.activity;
    // The first unbind clears the activity reference, so any later call fails here instead of
    // touching fields that are already nulled.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.llEmpty = null;
    activity.tvEmpty = null;
    activity.tvEmptyTip = null;
    activity.recyclerView = null;
    activity.tvAdd = null;
  }
}
