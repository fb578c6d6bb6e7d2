/*
 * ButterKnife binding for BaseTitleActivity. The constructor looks up six title-bar views in the
 * given root and assigns them to the activity's fields; unbind nulls those fields so the activity
 * no longer references the views after teardown.
 */
package com.zennolix.privacy.free.module.privacygallery.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zennolix.privacy.free.R;
import com.google.android.material.appbar.AppBarLayout;
import com.ralrilor.app.commonlib.widget.FitSystemWindowsLinearLayout;

public class BaseTitleActivity_ViewBinding implements Unbinder {
    private BaseTitleActivity target;

    /**
     * findRequiredViewAsType fails when an id is absent or the view has another type, so the base
     * layout must contain all six views with these types.
     */
    public BaseTitleActivity_ViewBinding(BaseTitleActivity baseTitleActivity, View view) {
        this.target = baseTitleActivity;
        baseTitleActivity.baseTileBar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.baseTileBar, "field 'baseTileBar'", AppBarLayout.class);
        baseTitleActivity.mTopBack = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.top_back, "field 'mTopBack'", ImageView.class);
        baseTitleActivity.mTopTitle = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.top_title, "field 'mTopTitle'", TextView.class);
        baseTitleActivity.mRightText = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.top_pre, "field 'mRightText'", TextView.class);
        baseTitleActivity.mRightImg = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_pre, "field 'mRightImg'", ImageView.class);
        baseTitleActivity.baseRootView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.base_root, "field 'baseRootView'", FitSystemWindowsLinearLayout.class);
    }

    /**
     * target is cleared on the first call, so a second unbind throws IllegalStateException;
     * BaseTitleActivity avoids this by nulling its unbinder after unbinding.
     */
    @Override // butterknife.Unbinder
    public void unbind() {
        BaseTitleActivity baseTitleActivity = this.target;
        if (baseTitleActivity != null) {
            this.target = null;
            baseTitleActivity.baseTileBar = null;
            baseTitleActivity.mTopBack = null;
            baseTitleActivity.mTopTitle = null;
            baseTitleActivity.mRightText = null;
            baseTitleActivity.mRightImg = null;
            baseTitleActivity.baseRootView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
