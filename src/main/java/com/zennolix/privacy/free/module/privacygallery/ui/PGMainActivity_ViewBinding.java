/*
 * Binds each annotated view field of PGMainActivity to the view with the matching id under source,
 * after the base class has bound its own views, and clears them again in unbind. Each
 * findRequiredView or findRequiredViewAsType lookup fails with an exception naming the field when
 * the id is absent or the view has the wrong type. unbind clears target first, so it may run only
 * once.
 */
package com.zennolix.privacy.free.module.privacygallery.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.privacygallery.base.BaseTitleActivity_ViewBinding;
import com.zennolix.privacy.free.module.privacygallery.ui.widget.SlidingControlViewPage;
import com.google.android.material.tabs.TabLayout;

public class PGMainActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private PGMainActivity target;

  public PGMainActivity_ViewBinding(PGMainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", SlidingControlViewPage.class);
    target.mTvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'mTvAdd'", TextView.class);
    target.mTopPre = Utils.findRequiredViewAsType(source, R.id.top_pre, "field 'mTopPre'", TextView.class);
    target.mllEditItem = Utils.findRequiredViewAsType(source, R.id.ll_edit_item, "field 'mllEditItem'", LinearLayout.class);
    target.tvShare = Utils.findRequiredViewAsType(source, R.id.tv_share, "field 'tvShare'", TextView.class);
    target.tvDecrypt = Utils.findRequiredViewAsType(source, R.id.tv_decrypt, "field 'tvDecrypt'", TextView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    // llTip is declared as a plain View, so it is bound without a type check.
    target.llTip = Utils.findRequiredView(source, R.id.ll_tip, "");
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    PGMainActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.mViewPager = null;
    target.mTvAdd = null;
    target.mTopPre = null;
    target.mllEditItem = null;
    target.tvShare = null;
    target.tvDecrypt = null;
    target.tvDelete = null;
    target.llTip = null;
    target.ivClose = null;

    // Base bindings are cleared last, after this class's fields.
    super.unbind();
  }
}
