/*
 * Binds the three views of AppLockFirstActivity by id; each lookup is required, so a missing view
 * or a wrong type throws. unbind clears them and throws if called twice.
 */
package com.zennolix.privacy.free.module.applock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class AppLockFirstActivity_ViewBinding implements Unbinder {
    private AppLockFirstActivity target;

    public AppLockFirstActivity_ViewBinding(AppLockFirstActivity target, View source) {
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.textEncryptIm = Utils.findRequiredViewAsType(source, R.id.tv_encrypt_im, "field 'textEncryptIm'", TextView.class);
        target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    }


    @Override
    public void unbind() {
        AppLockFirstActivity target = this.target;
        // The target is nulled first, so a second unbind fails fast instead of touching a released
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
        target.textEncryptIm = null;
        target.ivBg = null;
    }
}
