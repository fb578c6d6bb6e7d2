/*
 * Connects BookmarkFirstActivity's three @BindView fields to views by id and clears them on
 * unbind. Utils.findRequiredViewAsType throws if a view is missing or has the wrong type. unbind
 * drops the target first, so a second call throws IllegalStateException.
 */
package com.zennolix.privacy.free.module.browser;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class BookmarkFirstActivity_ViewBinding implements Unbinder {

    private BookmarkFirstActivity target;

    public BookmarkFirstActivity_ViewBinding(BookmarkFirstActivity target, View view) {
        this.target = target;

        target.tvOpen = Utils.findRequiredViewAsType(view, R.id.tv_open, "field 'tvOpen'", TextView.class);
        target.ivIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(view, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        BookmarkFirstActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvOpen = null;
        target.ivIcon = null;
        target.tvDesc = null;
    }
}
