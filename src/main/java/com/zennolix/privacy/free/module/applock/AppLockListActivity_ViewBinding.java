/*
 * Binds the three views of AppLockListActivity by id; each lookup is required, so a missing view
 * or a wrong type throws. unbind clears them and throws if called twice.
 */
package com.zennolix.privacy.free.module.applock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class AppLockListActivity_ViewBinding implements Unbinder {
    private AppLockListActivity target;

    public AppLockListActivity_ViewBinding(AppLockListActivity target, View source) {
        this.target = target;

        target.tvTopDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_desc, "field 'tvTopDesc'", TextView.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.llAddQues = Utils.findRequiredViewAsType(source, R.id.ll_add_ques, "field 'llAddQues'", LinearLayout.class);
    }


    @Override
    public void unbind() {
        AppLockListActivity target = this.target;
        // The target is nulled first, so a second unbind fails fast instead of touching a released
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTopDesc = null;
        target.recyclerview = null;
        target.llAddQues = null;
    }
}
