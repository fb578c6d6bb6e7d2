/*
 * Binds the views of an AcceGameActivity layout into that activity's fields, and clears them again
 * later. The constructor looks up each id in the source view and casts it to the field's widget
 * type. A missing id or a wrong type makes the lookup throw an exception that names the field.
 * unbind must follow construction and may run only once: it takes the target, drops its own
 * reference and then nulls every view field it set.
 */
package com.zennolix.privacy.free.module.gamespeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.gamespeed.util.AccGameView;
import com.ralrilor.app.commonlib.widget.CommonSwitchButton;
import com.ralrilor.app.commonlib.widget.FixGridView;

public class AcceGameActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills. unbind sets it to null, and that null is what marks
   * the bindings as cleared.
   */
  private AcceGameActivity target;

  public AcceGameActivity_ViewBinding(AcceGameActivity target, View source) {
    this.target = target;

    // The field is held as a general View, so this lookup has no type cast, unlike the other
    // fields.
    target.rlShortCut = Utils.findRequiredView(source, R.id.rl_short_cut, "field 'rlShortCut'");
    target.tvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create, "field 'tvCreate'", TextView.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", CommonSwitchButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", FixGridView.class);
    target.tvQuantity = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tvQuantity'", TextView.class);
    target.gvCpu = Utils.findRequiredViewAsType(source, R.id.gv_cpu, "field 'gvCpu'", AccGameView.class);
    target.gvNetwork = Utils.findRequiredViewAsType(source, R.id.gv_network, "field 'gvNetwork'", AccGameView.class);
    target.gvMemory = Utils.findRequiredViewAsType(source, R.id.gv_memory, "field 'gvMemory'", AccGameView.class);
    target.ivShortCut = Utils.findRequiredViewAsType(source, R.id.iv_short_cut, "field 'ivShortCut'", ImageView.class);
    target.ivSpeedPointer = Utils.findRequiredViewAsType(source, R.id.iv_speed_pointer, "field 'ivSpeedPointer'", ImageView.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AcceGameActivity target = this.target;
    // A second unbind finds the target already null and throws here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so any later call is caught by the
    // check above.
    this.target = null;

    target.rlShortCut = null;
    target.tvCreate = null;
    target.switchButton = null;
    target.recyclerView = null;
    target.tvQuantity = null;
    target.gvCpu = null;
    target.gvNetwork = null;
    target.gvMemory = null;
    target.ivShortCut = null;
    target.ivSpeedPointer = null;
    target.llContainer = null;
  }
}
