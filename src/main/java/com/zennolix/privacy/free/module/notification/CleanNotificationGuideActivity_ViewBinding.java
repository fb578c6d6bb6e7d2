/*
 * Connects CleanNotificationGuideActivity's four view fields to their layout views. It looks up
 * each id in the inflated root, and unbind clears the fields and the target reference.
 */
package com.zennolix.privacy.free.module.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;

public class CleanNotificationGuideActivity_ViewBinding implements Unbinder {
    private CleanNotificationGuideActivity target;

    /**
     * Each lookup throws if the id is missing or the view has the wrong type; the quoted field
     * name appears in that error.
     */
    public CleanNotificationGuideActivity_ViewBinding(CleanNotificationGuideActivity target, View source) {
        this.target = target;
        target.tvOpen = Utils.findRequiredViewAsType(source, R.id.tv_open, "field 'tvOpen'", TextView.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
        target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        CleanNotificationGuideActivity target = this.target;
        // A second unbind fails fast instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOpen = null;
        target.animationView = null;
        target.tvMsg = null;
        target.tvDesc = null;
    }
}
