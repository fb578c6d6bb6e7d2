/*
 * Finds the agreement and start text views of the first-run screen by id, stores them in the
 * activity, and nulls them on unbind.
 */
package com.zennolix.privacy.free.module.browser;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;

public class BrowserFirstInActivity_ViewBinding implements Unbinder {
    private BrowserFirstInActivity target;

    public BrowserFirstInActivity_ViewBinding(BrowserFirstInActivity target, View source) {
        this.target = target;

        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    }

    @Override
    public void unbind() {
        BrowserFirstInActivity target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAgreement = null;
        target.tvStart = null;
    }
}
