/*
 * Binds six views of WhiteListActivity to their ids: the count text, the list, the remove button,
 * the content layout, the empty text and the progress bar. unbind clears all six again.
 */
package com.zennolix.privacy.free.module.whitelist;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class WhiteListActivity_ViewBinding implements Unbinder {
  private WhiteListActivity target;

  /**
   * Each lookup throws if the id is absent or the view has another type, and the given string
   * names the field in that error message.
   */
  public WhiteListActivity_ViewBinding(WhiteListActivity target, View source) {
    this.target = target;

    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvRemove = Utils.findRequiredViewAsType(source, R.id.tv_remove, "field 'tvRemove'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // target is cleared before the fields, so a second call to unbind throws instead of clearing
    // them again.
    WhiteListActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvNum = null;
    target.recyclerView = null;
    target.tvRemove = null;
    target.llContent = null;
    target.tvEmpty = null;
    target.loading = null;
  }
}
