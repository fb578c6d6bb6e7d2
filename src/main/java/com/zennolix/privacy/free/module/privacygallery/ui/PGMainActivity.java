/*
 * Hosts the private gallery's two tabbed pages, images then videos, and drives their shared browse
 * and selection mode. A ViewPager holds two PGMainTableFragment instances whose page index doubles
 * as mediaType, and a TabLayout mirrors the pager. Every page or tab change resets editMode and
 * asks the visible fragment to refresh its selection state. The fragment's selected and total
 * counts come back through getSelectionState and updateSelectionUi, and the share, decrypt and
 * delete buttons forward to that fragment. Adding media needs a storage permission request before
 * the folder picker starts, and every activity result is passed on to both fragments.
 */
package com.zennolix.privacy.free.module.privacygallery.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.applock.SecretQuestionActivity;
import com.zennolix.privacy.free.module.applock.logic.AppLockHelper;
import com.zennolix.privacy.free.module.privacygallery.base.BaseTitleActivity;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGFragmentPagerAdapter;
import com.zennolix.privacy.free.module.privacygallery.ui.fragment.PGMainTableFragment;
import com.zennolix.privacy.free.module.privacygallery.ui.widget.SlidingControlViewPage;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.core.BasePopupView;

import java.util.ArrayList;
import java.util.List;

public class PGMainActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewpager)
    SlidingControlViewPage mViewPager;
    @BindView(R.id.tv_add)
    TextView mTvAdd;
    @BindView(R.id.top_pre)
    TextView mTopPre;
    @BindView(R.id.ll_edit_item)
    LinearLayout mllEditItem;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_decrypt)
    TextView tvDecrypt;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.ll_tip)
    View llTip;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Both animations are kept as fields so onDestroy can cancel any that is still running.
     */
    private TranslateAnimation editItemAnimation,addItemAnimation;
    private PGFragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * 0 while the images page (index 0) is shown and 1 for videos (index 1); it picks the
     * analytics position and is passed to the folder picker as "source_type".
     */
    private int mediaType;
    private int editMode=0; //0: browse mode, 1: general selection mode, 2: select all mode

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pg_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Starts in browse mode, so the bar shows the back icon, the app title and the edit label.
        resetTopBar();
        mTopPre.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvDecrypt.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        llTip.setOnClickListener(this);

        // Fragment order, title order and mediaType values must line up: index 0 is built with
        // newInstance(0) and titled as pictures, index 1 with newInstance(1) as video.
        fragments = new ArrayList<>();
        PGMainTableFragment imageFragment = PGMainTableFragment.newInstance(0);
        PGMainTableFragment videoFragment = PGMainTableFragment.newInstance(1);
        fragments.add(imageFragment);
        fragments.add(videoFragment);

        String[] titles = new String[]{getString(R.string.picture), getString(R.string.video)};
        pagerAdapter = new PGFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        // Page 0 is shown first, so mediaType starts at images to match it.
        mViewPager.setCurrentItem(0);
        mediaType = 0;
        mViewPager.addOnPageChangeListener(this);

        // Registered before setupWithViewPager; selecting a tab refreshes whichever fragment the
        // pager now shows, and leaving a tab drops back to browse mode without the slide
        // animation.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refreshCurrentFragment();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                editMode = 0;

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Links tabs and pager both ways, so a swipe selects the tab and a tab tap moves the
        // pager, which also fires onPageSelected.
        tabLayout.setupWithViewPager(mViewPager);

        // The tip stays hidden once the user has closed it, a flag persisted under this key by
        // onViewClick, or once a secret question exists.
        boolean close = KeyValueCache.getInstance().getBoolean("key_private_pic_tip_close", false);
        llTip.setVisibility(AppLockHelper.hasSecretQuestion()||close ?View.GONE:View.VISIBLE);

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Any page change leaves selection mode before the new fragment refreshes; an index other
        // than 0 or 1 keeps the previous mediaType.
        editMode = 0;
        if (i == 0) {
            mediaType = 0;
        }else if(i==1){
            mediaType = 1;
        }
        refreshCurrentFragment();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View v) {
        // Only top_pre is handled here, after the base class has handled the click.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.top_pre:
                toggleEditMode();
                break;
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                llTip.setVisibility(View.GONE);
                // Persisting the flag keeps the tip hidden on later launches through the check in
                // initData.
                KeyValueCache.getInstance().putBoolean("key_private_pic_tip_close", true);
                break;
            case R.id.ll_tip:
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_QUESTION_DIALOG_CLICK);
                // onActivityResult hides the tip for request code 19 once a secret question has
                // been set.
                SecretQuestionActivity.startForResult(this, 5, 19);
                break;
            case R.id.top_back:
                onBackPressed();
                break;
            case R.id.tv_add:
                requestStoragePermission();
                break;
            case R.id.tv_share:
                if (mediaType == 0) {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_IMG_SHARE);
                } else {
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_VIDEO_SHARE);
                }
                // Share, decrypt and delete call the visible fragment's confirmOperation with 2, 0
                // and 1 respectively; nothing happens if no fragment matches the pager position.
                PGMainTableFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.confirmOperation(2);
                }
                break;
            case R.id.tv_decrypt:
                PGMainTableFragment fragment2 = getCurrentFragment();
                if (fragment2 != null) {
                    fragment2.confirmOperation(0);
                }
                break;
            case R.id.tv_delete:
                PGMainTableFragment fragment3 = getCurrentFragment();
                if (fragment3 != null) {
                    fragment3.confirmOperation(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts the permission request; the folder picker opens from onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
        // Request code 776 is the value onRequestPermissionsResult matches before opening the
        // picker.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 776);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission is rechecked through hasStoragePermission instead of reading grantResults, so
        // a denial leaves the picker closed; the picker's result later comes back under request
        // code 110, which onActivityResult passes to both fragments.
        if (requestCode == 776&&hasStoragePermission()){
            Intent intent = new Intent(PGMainActivity.this, PGImageFolderActivity.class);
            intent.putExtra("source_type", mediaType);
            startActivityForResult(intent, 110);
            if (mediaType == 0) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_IMG_ADD);
            } else {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_VIDEO_ADD);
            }
        }
    }

    /**
     * Static and based on the application context, so it can be checked without an activity
     * instance.
     */
    public static boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(MyApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Browse 0 moves to selection 1 with the slide animation, then 1 and 2 alternate on each tap
     * so the button toggles select-all; the mode returns to 0 only through back, a page or tab
     * change, or setEditMode.
     */
    public void toggleEditMode() {
        if (editMode == 0) {
            editMode = 1;
            animateEditItems();
        } else if (editMode == 1) {
            editMode = 2;
        } else if (editMode == 2) {
            editMode = 1;
        }
        refreshCurrentFragment();
    }

    private void refreshCurrentFragment() {
        PGMainTableFragment mainTableFragment = getCurrentFragment();
        if (mainTableFragment != null) {
            mainTableFragment.updateSelectionState();
        }
    }

    /**
     * Returns null when the pager index is past the list; the cast holds because initData fills
     * the list with PGMainTableFragment instances only.
     */
    private PGMainTableFragment getCurrentFragment() {
        int current = mViewPager.getCurrentItem();
        if (current < fragments.size()){
            PGMainTableFragment mainTableFragment = (PGMainTableFragment) fragments.get(current);
            return mainTableFragment;
        }
        return null;
    }

    /**
     * Sets the mode without animating or refreshing the fragment.
     */
    public void setEditMode(int editMode) {
        this.editMode = editMode;
    }

    public int getEditMode() {
        return editMode;
    }

    /**
     * Restores the add button and hides the action row without animation, shows the edit button
     * only when visible is true, then redraws title and labels from the visible fragment's counts.
     */
    public void updateTopBar(boolean visible) {
        mllEditItem.setVisibility(View.INVISIBLE);
        mTvAdd.setVisibility(View.VISIBLE);
        mTopPre.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        androidx.core.util.Pair<Integer, Integer> selectionCount = getSelectionState();
        updateSelectionUi(selectionCount);
    }

    /**
     * Returns the visible fragment's counts, read by updateSelectionUi as first = selected and
     * second = total; null when no fragment matches the pager position.
     */
    public androidx.core.util.Pair<Integer, Integer> getSelectionState() {
        androidx.core.util.Pair<Integer, Integer> selectionCount = null;
        PGMainTableFragment mainTableFragment = getCurrentFragment();
        if (mainTableFragment != null) {
            selectionCount = mainTableFragment.getSelectionCount();
        }
        return selectionCount;
    }

    public void updateSelectionUi(androidx.core.util.Pair<Integer, Integer> selectCount) {
        // Browse mode or missing counts reset the bar. Otherwise, with 3 of 5 selected the action
        // row is fully opaque, the title shows 3 and the button reads select all; with 5 of 5 it
        // reads cancel select all; with 0 of 5 the row is dimmed to half alpha and the title falls
        // back to the app title.
        if (editMode == 0 || selectCount == null) {
            resetTopBar();
        } else {
            int selectedCount = selectCount.first;

            if (selectedCount > 0) {
                mllEditItem.setAlpha(1.0f);
            } else {
                mllEditItem.setAlpha(0.5f);
            }

            setBackIcon(R.drawable.icon_close_blue);
            String title = getString(R.string.pg_app_title);
            if (selectedCount > 0) {
                title = getString(R.string.selected_count, selectedCount);
            }

            setTitleText(title);

            // equals compares the boxed Integer values, whereas == would compare references for
            // counts outside the small cached range.
            int string = selectCount.first.equals(selectCount.second) ? R.string.cancle_select_all : R.string.select_all;
            mTopPre.setText(getString(string));
        }
    }

    private void resetTopBar() {
        setBackIcon(R.drawable.icon_back_blue);
        setTitleText(getString(R.string.pg_app_title));
        mTopPre.setText(R.string.edit);
    }

    /**
     * Reads editMode, so callers must set the new mode first. In mode 0 the add button slides up
     * into view while the action row slides down out of it, otherwise the reverse; offsets are
     * fractions of each view's own height over 500 ms.
     */
    private void animateEditItems() {
        View from, to;
        if (editMode == 0) {
            to = mTvAdd;
            from = mllEditItem;
        } else {
            to = mllEditItem;
            from = mTvAdd;
        }
        //显示to页面
        to.setVisibility(View.VISIBLE);
//      動畫相對於自身的Y軸的移動
        addItemAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        addItemAnimation.setDuration(500);

//      並開始to頁面的動畫效果
        to.setAnimation(addItemAnimation);

//      隱藏from页面
        from.setVisibility(View.INVISIBLE);
        //動畫相對於自身的Y軸的移動
        editItemAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        editItemAnimation.setDuration(500);

//        開始from頁面的動畫效果
        from.setAnimation(editItemAnimation);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, animating and refreshing the fragment, and only
        // finishes the activity from browse mode.
        if (editMode != 0) {
            editMode = 0;
            animateEditItems();
            refreshCurrentFragment();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running slide animation and drops the references.
        if (editItemAnimation != null) {
            editItemAnimation.cancel();
            editItemAnimation = null;
        }

        if (addItemAnimation != null) {
            addItemAnimation.cancel();
            addItemAnimation = null;
        }
        if (popupView != null && popupView.isDismiss()) {
            popupView.dismiss();
            popupView=null;
        }
    }

    private BasePopupView popupView;
    @Override
    public void onActivityResult(int requestCode, int resultCode,Intent intent) {
        super.onActivityResult(requestCode, resultCode,intent);
        // Results for requests started by the activity arrive here, so each one, including the
        // picker's 110 and the secret question's 19, is passed to both fragments, which must
        // filter by request code themselves.
        if (fragments != null){
            for (Fragment fragment : fragments){
                fragment.onActivityResult(requestCode, resultCode, intent);
            }
        }
        if (requestCode == 19) {
            if (AppLockHelper.hasSecretQuestion()) {
                llTip.setVisibility(View.GONE);
            }
        }
    }
}
