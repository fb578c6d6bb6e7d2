/*
 * Connects HandleSuccessActivity's view fields to the views of an inflated layout and later
 * detaches them. The constructor looks up each id under `source`, checks its type and assigns the
 * view to the matching activity field; unbind nulls those same fields and the stored target. The
 * constructor must run after the layout exists, and unbind may be called only once per binding.
 */
package com.zennolix.privacy.free.module.result;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.privacy.free.R;

public final class HandleSuccessActivity_ViewBinding implements Unbinder
{
    /**
     * Held only so unbind can reach the activity; it becomes null after unbinding, which marks the
     * binding as cleared.
     */
    private HandleSuccessActivity target;

    public HandleSuccessActivity_ViewBinding(final HandleSuccessActivity target, final View source) {
        this.target = target;
        // Each lookup throws if the id is absent or the view has another type, and the quoted
        // field string appears in that error message.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.llCardList = Utils.findRequiredViewAsType(source, R.id.ll_card_list, "field 'llCardList'", LinearLayout.class);
        target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
        target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_title, "field 'tvTopTitle'", TextView.class);
        target.tvTopTitleDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_title_desc, "field 'tvTopTitleDesc'", TextView.class);
        target.tvCenterTitle = Utils.findRequiredViewAsType(source, R.id.tv_center_title, "field 'tvCenterTitle'", TextView.class);
        target.tvCenterTitleDesc = Utils.findRequiredViewAsType(source, R.id.tv_center_title_desc, "field 'tvCenterTitleDesc'", TextView.class);
        target.rlCenter = Utils.findRequiredViewAsType(source, R.id.rl_center, "field 'rlCenter'", FrameLayout.class);
        target.ivSubRight = Utils.findRequiredViewAsType(source, R.id.iv_sub_right, "field 'ivSubRight'", ImageView.class);
        target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", LottieAnimationView.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        target.llAnim = Utils.findRequiredViewAsType(source, R.id.ll_anim, "field 'llAnim'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copies the target into a local before clearing the field so the view fields can still be
        // nulled; a second call then finds null and throws.
        final HandleSuccessActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Nulling these drops the activity's references to the view tree.
        target.recyclerView = null;
        target.llCardList = null;
        target.llTop = null;
        target.tvTopTitle = null;
        target.tvTopTitleDesc = null;
        target.tvCenterTitle = null;
        target.tvCenterTitleDesc = null;
        target.rlCenter = null;
        target.ivSubRight = null;
        target.animationView = null;
        target.llTitle = null;
        target.llAnim = null;
    }
}
