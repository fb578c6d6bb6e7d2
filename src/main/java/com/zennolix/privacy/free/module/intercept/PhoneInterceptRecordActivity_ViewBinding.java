/*
 * Binds the four view fields of PhoneInterceptRecordActivity to views found by id under the given
 * root. Each lookup checks the view against the field's declared type and throws with the field
 * named when the id is missing or the type differs. unbind nulls those fields and throws on a
 * second call.
 */
package com.zennolix.privacy.free.module.intercept;

import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class PhoneInterceptRecordActivity_ViewBinding implements Unbinder {
  private PhoneInterceptRecordActivity activity;

  public PhoneInterceptRecordActivity_ViewBinding(PhoneInterceptRecordActivity activity,
      View view) {
    this.activity = activity;

    activity.tvEmpty = Utils.findRequiredViewAsType(view, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    activity.recyclerView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    activity.tvRemove = Utils.findRequiredViewAsType(view, R.id.tv_remove, "field 'tvRemove'", TextView.class);
    // The layout must hold a ViewFlipper under this id, or the type check fails at bind time.
    activity.viewFlipper = Utils.findRequiredViewAsType(view, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
  }

  @Override
  public void unbind() {
    PhoneInterceptRecordActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes a repeated unbind throw above.
    this.activity = null;

    activity.tvEmpty = null;
    activity.recyclerView = null;
    activity.tvRemove = null;
    activity.viewFlipper = null;
  }
}
