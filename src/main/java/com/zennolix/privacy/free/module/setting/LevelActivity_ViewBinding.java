/*
 * Connects LevelActivity's annotated fields to views found by id under the source view, and clears
 * them again in unbind. Each lookup is required: a missing id or a view of the wrong class throws,
 * and the quoted field name appears in the error.
 */
package com.zennolix.privacy.free.module.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class LevelActivity_ViewBinding implements Unbinder {
  private LevelActivity target;

  public LevelActivity_ViewBinding(LevelActivity target, View source) {
    this.target = target;

    // Each result is cast to the class given as the last argument, so the layout's view types must
    // match the field types.
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.ivLevelLeft = Utils.findRequiredViewAsType(source, R.id.iv_level_left, "field 'ivLevelLeft'", ImageView.class);
    target.tvLevelTitle = Utils.findRequiredViewAsType(source, R.id.tv_level_title, "field 'tvLevelTitle'", TextView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.ivCheck1 = Utils.findRequiredViewAsType(source, R.id.iv_check1, "field 'ivCheck1'", ImageView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
    target.tvOpen1 = Utils.findRequiredViewAsType(source, R.id.tv_open1, "field 'tvOpen1'", TextView.class);
    target.ivCheck2 = Utils.findRequiredViewAsType(source, R.id.iv_check2, "field 'ivCheck2'", ImageView.class);
    target.tvOpen2 = Utils.findRequiredViewAsType(source, R.id.tv_open2, "field 'tvOpen2'", TextView.class);
  }

  @Override
  public void unbind() {
    LevelActivity target = this.target;
    // unbind can run only once. The target is cleared first, so a second call throws here instead
    // of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its views.
    target.llEmpty = null;
    target.ivLevelLeft = null;
    target.tvLevelTitle = null;
    target.tvLevel = null;
    target.llTop = null;
    target.ivCheck1 = null;
    target.tvOpen = null;
    target.tvOpen1 = null;
    target.ivCheck2 = null;
    target.tvOpen2 = null;
  }
}
