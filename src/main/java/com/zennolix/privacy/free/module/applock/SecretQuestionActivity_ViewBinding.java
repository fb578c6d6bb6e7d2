/*
 * Looks up the nine views SecretQuestionActivity uses in a root view, stores them in its fields,
 * and clears them on unbind. Required lookups throw at construction when an id is missing or has
 * the wrong type, and a second unbind throws.
 */
package com.zennolix.privacy.free.module.applock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class SecretQuestionActivity_ViewBinding implements Unbinder {
  private SecretQuestionActivity target;

  public SecretQuestionActivity_ViewBinding(SecretQuestionActivity target, View source) {
    this.target = target;

    target.etAnswer = Utils.findRequiredViewAsType(source, R.id.et_answer, "field \'etAnswer\'", EditText.class);
    target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field \'tvSure\'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field \'tvTip\'", TextView.class);
    target.tvCurQuestion = Utils.findRequiredViewAsType(source, R.id.tv_cur_question, "field \'tvCurQuestion\'", TextView.class);
    target.tv_BottomDesc = Utils.findRequiredViewAsType(source, R.id.tv_bottom_desc, "field \'tv_BottomDesc\'", TextView.class);
    target.tvErrorTip = Utils.findRequiredViewAsType(source, R.id.tv_error_tip, "field \'tvErrorTip\'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field \'recyclerView\'", RecyclerView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field \'checkBox\'", CheckBox.class);
    // rootView is fetched without a type check, since the activity only attaches a click listener
    // to it.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field \'rootView\'");
  }

  @Override
  public void unbind() {
    SecretQuestionActivity target = this.target;
    // A null target means unbind already ran; the target is cleared before the fields, so a repeat
    // call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field lets the views be collected while the activity instance may still be
    // referenced.
    target.etAnswer = null;
    target.tvSure = null;
    target.tvTip = null;
    target.tvCurQuestion = null;
    target.tv_BottomDesc = null;
    target.tvErrorTip = null;
    target.recyclerView = null;
    target.checkBox = null;
    target.rootView = null;
  }
}
