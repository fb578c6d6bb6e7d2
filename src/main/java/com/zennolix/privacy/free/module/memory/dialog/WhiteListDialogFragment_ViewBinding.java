/*
 * Connects the dialog fragment to its inflated layout. The constructor looks up three display
 * views and three buttons and stores the display views on the target fragment. It gives each
 * button a debouncing listener that calls addWhiteList, cancelClick or confimClick. unbind
 * reverses all of this and may run only once per binding.
 */
package com.zennolix.privacy.free.module.memory.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class WhiteListDialogFragment_ViewBinding implements Unbinder {
  private WhiteListDialogFragment target;

  private View addWhiteListView;

  private View cancelView;

  private View confirmView;

  public WhiteListDialogFragment_ViewBinding(WhiteListDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // string names the field in that error message.
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iconIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameTv'", TextView.class);
    target.memorySizeTv = Utils.findRequiredViewAsType(source, R.id.tv_memory_size, "field 'memorySizeTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_add_white_list, "method 'addWhiteList'");
    addWhiteListView = view;
    // DebouncingOnClickListener swallows rapid repeated clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addWhiteList();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'cancelClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'confimClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confimClick();
      }
    });
  }

  @Override
  public void unbind() {
    WhiteListDialogFragment target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.nameTv = null;
    target.memorySizeTv = null;

    // Clearing the listeners drops the buttons' references to the fragment through the anonymous
    // click handlers.
    addWhiteListView.setOnClickListener(null);
    addWhiteListView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
