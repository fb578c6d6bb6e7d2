/*
 * Shows a security level screen worked out from two stored flags, realtime protection and the
 * not-disturb switch, both read from KeyValueCache. refreshLevel reads the two flags, maps them to
 * low, medium or high, recolours the header and swaps each feature's open button for a check mark
 * once that feature is on. It runs on every onResume and right after each enabling tap. tv_open1
 * and the one-key tv_open write the realtime flag and post a RefreshSecurityLevelEvent on
 * EventBus. tv_open2 and the one-key path can open CleanNotificationGuideActivity. tv_open is
 * handled in onNoDoubleClick, while the other buttons go through onClick's switch.
 */
package com.zennolix.privacy.free.module.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.RefreshSecurityLevelEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.module.notification.CleanNotificationGuideActivity;
import com.ralrilor.app.commonlib.permission.PermissionUtils2;
import com.ralrilor.app.commonlib.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;

public class LevelActivity extends BaseTitleActivity {

    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.iv_level_left)
    ImageView ivLevelLeft;
    @BindView(R.id.tv_level_title)
    TextView tvLevelTitle;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.iv_check1)
    ImageView ivCheck1;
    @BindView(R.id.tv_open)
    TextView tvOpen;
    @BindView(R.id.tv_open1)
    TextView tvOpen1;
    @BindView(R.id.iv_check2)
    ImageView ivCheck2;
    @BindView(R.id.tv_open2)
    TextView tvOpen2;

    // 0 = low, 1 = medium, 2 = high
    private int level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addRootView(R.layout.activity_level);
        // Binding has to follow addRootView: the required lookups run against the inflated layout
        // and throw if the ids are not there yet.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // Sizes the spacer to the status bar height so the header content starts below the status
        // bar.
        llEmpty.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight()));
        tvLevelTitle.setText(R.string.security_level_title);
        tvOpen.setOnClickListener(this);
        tvOpen1.setOnClickListener(this);
        tvOpen2.setOnClickListener(this);
        ivLevelLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_open1:
                // Persist the flag before refreshing, so refreshLevel reads the new value.
                KeyValueCache.getInstance().putBoolean("key_realtime_protect", true);
                // Posts after the flag is written, so any subscriber that reads the flag sees the
                // new value.
                EventBus.getDefault().post(new RefreshSecurityLevelEvent(true));
                refreshLevel();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_OPEN_RT_IN_SL);
                break;
            case R.id.tv_open2:
                // Passes whether notification listener access is already granted. The refreshLevel
                // call below runs before the user acts in the guide, so changes made there show up
                // through onResume when the user comes back.
                CleanNotificationGuideActivity.start(this, PermissionUtils2.isNotificationListenerEnabled(this));
                refreshLevel();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_OPEN_NOTI_IN_SL);
                break;
            case R.id.iv_level_left:
                finish();
                break;
        }

    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // One-key enable: turns realtime on, then opens the guide only if notification listener
        // access or the not-disturb flag is still off. For example, with access granted but
        // not-disturb off, the guide opens with true.
        if (v.getId() == R.id.tv_open) {
            KeyValueCache.getInstance().putBoolean("key_realtime_protect", true);
            refreshLevel();
            boolean isOpenNoty = PermissionUtils2.isNotificationListenerEnabled(this);
            boolean isOpenDisturb = KeyValueCache.getInstance().getBoolean("key_notdisturb_switcch_on",
                    false);
            EventBus.getDefault().post(new RefreshSecurityLevelEvent(true));
            if (!isOpenNoty || !isOpenDisturb) {
                CleanNotificationGuideActivity.start(this, isOpenNoty);
            }
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_HOME_SL_ONEKEY_OPEN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the flags on every return to the screen, which picks up changes made in the
        // guide or elsewhere.
        refreshLevel();
    }

    private void refreshLevel() {
        boolean isOpenDisturb = KeyValueCache.getInstance().getBoolean("key_notdisturb_switcch_on",
                false);
        // The defaults differ: realtime counts as on when unset and not-disturb as off. On a fresh
        // install with neither key stored, the result is level 1, medium.
        boolean isOpenMonitor = KeyValueCache.getInstance().getBoolean("key_realtime_protect", true);
        // Both on gives 2, both off gives 0, and exactly one on gives 1. tvOpen is hidden only at
        // level 2.
        if (isOpenDisturb && isOpenMonitor) {
            level = 2;
            tvOpen.setVisibility(View.INVISIBLE);
        } else if (!isOpenDisturb && !isOpenMonitor) {
            level = 0;
        } else {
            level = 1;
        }

        if (level == 2) {
            llTop.setBackgroundResource(R.drawable.gradient_level_high);
            tvLevel.setText(R.string.high);
        } else if (level == 0) {
            // Low uses a flat colour, while medium and high use gradient drawables.
            llTop.setBackgroundColor(getResources().getColor(R.color.color_FF5E19));
            tvLevel.setText(R.string.low);
        } else {
            llTop.setBackgroundResource(R.drawable.gradient_level_middle);
            tvLevel.setText(R.string.medium);
        }

        //安全防护
        if (isOpenMonitor) {
            // Realtime on: show its check mark and hide its open button, keeping its space in the
            // layout.
            ivCheck1.setVisibility(View.VISIBLE);
            tvOpen1.setVisibility(View.INVISIBLE);
        }

        // Same for not-disturb, using the second check mark and open button.
        if (isOpenDisturb) {
            ivCheck2.setVisibility(View.VISIBLE);
            tvOpen2.setVisibility(View.INVISIBLE);
        }

    }

}
