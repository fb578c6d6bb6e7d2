/*
 * Binds AddGameActivity's six view fields from its layout and clears them again. The constructor
 * looks up each id in the source view and casts it to the field's type; a missing id or a wrong
 * type throws an exception that names the field. unbind may run only once, because the reference
 * it drops is checked first.
 */
package com.zennolix.privacy.free.module.gamespeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class AddGameActivity_ViewBinding implements Unbinder {
  private AddGameActivity target;

  public AddGameActivity_ViewBinding(AddGameActivity target, View source) {
    this.target = target;

    // The tip container is kept as a general View, so this lookup has no type cast.
    target.llAddGameTip = Utils.findRequiredView(source, R.id.ll_add_game_tip, "field 'llAddGameTip'");
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.ivCloseTip = Utils.findRequiredViewAsType(source, R.id.iv_close_tip, "field 'ivCloseTip'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The field name differs from its layout id; the id used here is loading.
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'pbLoading'", ProgressBar.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    AddGameActivity target = this.target;
    // A repeated unbind throws here because the target was already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAddGameTip = null;
    target.tvAdd = null;
    target.ivCloseTip = null;
    target.recyclerView = null;
    target.pbLoading = null;
    target.tvEmpty = null;
  }
}
