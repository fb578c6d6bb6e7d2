/*
 * Shows the messages held by the do-not-disturb mode and lets the user delete the selected ones.
 * onCreate binds the views, registers on EventBus and calls initViews. initViews sends the user to
 * NotDisturbSettingActivity when queryNotDisturbApps(true) and the stored messages are both empty;
 * otherwise it sets up the list, the optional top tip and the click handlers. loadMessages reads
 * the stored messages on a background thread, adds tip rows, marks every row selected and posts
 * the list to showList on the UI thread. A clean takes the adapter's rows, deletes the selected
 * ones in the background, then shows a result screen and reloads. The flag
 * "key_notdisturb_switcch_on", written by NotDisturbSettingActivity, closes this screen on resume
 * while it is false.
 */
package com.zennolix.privacy.free.module.notification.notdisturb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.RefreshDataEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.module.notification.data.NotificationAppManager;
import com.zennolix.privacy.free.module.notification.alert.NotificationHelper;
import com.zennolix.privacy.free.module.notification.alert.NotificationStore;
import com.zennolix.privacy.free.module.notification.notdisturb.adapter.NotDisturbNotiAdapter;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.NotDisturbNotiInfoBean;
import com.ralrilor.app.commonlib.greendao.bean.NotificationAppInfoBean;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the messages held while the mode is on. Its "select all" box is driven by the adapter
 * through onSelectAllChanged and by taps on the top row.
 */
public class NotDisturbActivity extends BaseTitleActivity implements NotDisturbNotiAdapter.OnSelectAllListener {
    /**
     * ViewStub for the empty state; showList switches between it and llContent so only one of them
     * is visible.
     */
    @BindView(R.id.empty_layout)
    ViewStub emptyLayout;
    @BindView(R.id.tv_msg_count_desc)
    TextView tvMsgTotalDesc;
    @BindView(R.id.checkbox)
    ExpandClickCheckBox checkBox;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    /**
     * ViewStub for the dismissible tip above the list, inflated in initViews only while
     * "key_close_notdisturb_tip" is false.
     */
    @BindView(R.id.ll_top_tip)
    ViewStub llTopTip;

    /**
     * Created with an empty list in initViews and filled by showList; it stays null when initViews
     * returned early, so showList and cleanSelectedAsync check for null.
     */
    private NotDisturbNotiAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notdisturb_layout);
        setTitle(R.string.notdisturb);
        setRightIconRes(R.drawable.icon_setting_black);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews may finish the activity. loadMessages still runs afterwards and
        // loads messages in the background.
        initViews();
        loadMessages();
    }

    private void initViews() {
        List<NotificationAppInfoBean> apps = NotificationAppManager.getInstance()
                .queryNotDisturbApps(true);
        List<NotDisturbNotiInfoBean> messages = NotificationStore.getDisturbMessages();
        // With no apps and no messages there is nothing to show, so the setting screen opens
        // instead of this one.
        if (isListEmpty(apps) && isListEmpty(messages)) {
            startActivity(new Intent(NotDisturbActivity.this, NotDisturbSettingActivity.class));
            finish();
            return;
        }
        boolean shouldHideTip = KeyValueCache.getInstance().getBoolean("key_close_notdisturb_tip", false);
        if (!shouldHideTip) {
            // The close icon only exists after inflation, so the lookup of iv_close must follow
            // inflate.
            llTopTip.inflate();
            ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
            ivClose.setOnClickListener(v -> hideTipView(v));
        }
        // The box is shown but cannot be tapped; only taps on llTop and adapter callbacks through
        // onSelectAllChanged change its state.
        checkBox.setEnabled(false);
        checkBox.setClickable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotDisturbNotiAdapter(NotDisturbActivity.this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnSelectAllListener(NotDisturbActivity.this);

        llTop.setOnClickListener(v -> onCheckAllClick(v));
        tvClean.setOnClickListener(v -> onCleanClick(v));
    }


    private void hideTipView(View view) {
        // Storing the flag keeps the tip from being inflated again on later launches.
        KeyValueCache.getInstance().putBoolean("key_close_notdisturb_tip", true);
        llTopTip.setVisibility(View.GONE);
    }

    private void onCheckAllClick(View view) {
        // The state is read before flipping so the adapter and the box get the same new value; for
        // example, an unchecked box selects all rows and becomes checked.
        boolean isChecked = checkBox.isChecked();
        if (adapter != null) {
            adapter.selectAll(!isChecked);
        }
        checkBox.setChecked(!isChecked);
    }


    private void onCleanClick(View view) {
        cleanSelectedAsync();
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_ND_CLEAN_MSG);
    }

    private boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turning the mode off in the setting screen stores false here, so coming back to this
        // screen closes it.
        if (!KeyValueCache.getInstance().getBoolean("key_notdisturb_switcch_on", false)) {
            finish();
        }
    }

    @Override
    public void onClickRightIcon(View view) {
        super.onClickRightIcon(view);
        startActivity(new Intent(NotDisturbActivity.this, NotDisturbSettingActivity.class));
    }

    public void loadMessages() {
        AppExecutors.getInstance().getBackgroundExecutor().execute(() -> prepareData());
    }

    /**
     * Runs on a background executor thread; the UI is only touched through showDataOnUi.
     */
    private void prepareData() {
        List<NotDisturbNotiInfoBean> list = NotificationStore.getDisturbMessages();

        if (list != null && list.size() > 0) {
            boolean showHeaderTip = KeyValueCache.getInstance().getBoolean("key_notdisturb_header_tip", true);
            if (showHeaderTip) {
                NotDisturbNotiInfoBean header = new NotDisturbNotiInfoBean();
                // header tip item
                header.itemType = 1;
                // The header row goes in at index 0 before the selection loop, so it is marked
                // selected too and a clean deletes it unless it is unselected first.
                list.add(0, header);
            }
            for (NotDisturbNotiInfoBean infoBean : list) {
                infoBean.selected = true;
            }
            // Once real messages exist, the empty-state tip row is switched off for later loads.
            KeyValueCache.getInstance().putBoolean("key_notdisturb_item_tip", false);
        } else {
            // The tip row defaults to shown until a clean deletes it or messages arrive.
            boolean showItemTip = KeyValueCache.getInstance().getBoolean("key_notdisturb_item_tip", true);
            if (showItemTip) {
                NotDisturbNotiInfoBean itemTip = new NotDisturbNotiInfoBean();
                // item tip shown when there are no messages
                itemTip.itemType = 2;
                // Selected so that a clean with no real messages deletes the tip row and stores
                // its flag as false.
                itemTip.selected = true;
                list.add(itemTip);
                KeyValueCache.getInstance().putBoolean("key_notdisturb_item_tip_add", true);
            }
        }
        showDataOnUi(list);
    }

    private void showDataOnUi(List<NotDisturbNotiInfoBean> list) {
        activity.runOnUiThread(() -> showList(list));
    }

    private void showList(List list) {
        if (list == null || list.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);
        // prepareData marks every row selected, so the box starts checked to match.
        checkBox.setChecked(true);
        if (adapter == null) {
            adapter = new NotDisturbNotiAdapter(activity, list);
            recyclerView.setAdapter(adapter);
            adapter.setOnSelectAllListener(NotDisturbActivity.this);
        } else {
            adapter.setItems(list);
        }
        // The count includes any tip rows; for example, a header plus three messages shows 4.
        tvMsgTotalDesc.setText(getString(R.string.total_msg_count, list.size()));
        NotificationHelper.refresh();
    }

    @Override
    public void onSelectAllChanged(boolean isAllChecked) {
        checkBox.setChecked(isAllChecked);
    }

    private void cleanSelectedAsync() {
        if (adapter == null) return;
        // Takes the adapter's current rows; their selected flags decide what deleteSelected
        // removes.
        List<NotDisturbNotiInfoBean> list = adapter.getItems();
        if (list == null) return;
        AppExecutors.getInstance().getBackgroundExecutor().execute(() -> deleteSelected(list));
    }

    private void deleteSelected(List<NotDisturbNotiInfoBean> list) {
        // Runs on a background thread and walks every row; only rows whose selected flag is set
        // are deleted and counted.
        int itemCount = 0;
        boolean isAllItemChecked = false;
        for (NotDisturbNotiInfoBean infoBean : list) {
            if (!infoBean.selected) continue;
            NotificationStore.deleteDisturbMessage(infoBean);
            // Turns true once any row is selected, so it tells showCleanResult whether anything
            // was deleted.
            isAllItemChecked = true;
            itemCount++;
            // Deleting a tip row stores its flag as false, so prepareData does not add that row
            // again.
            if (infoBean.itemType == 1) {
                KeyValueCache.getInstance().putBoolean("key_notdisturb_header_tip", false);
            } else if (infoBean.itemType == 2) {
                KeyValueCache.getInstance().putBoolean("key_notdisturb_item_tip", false);
            }
        }
        // Copied into final locals because the lambda posted to the UI thread can only capture
        // effectively final values.
        final boolean isAllChecked = isAllItemChecked;
        final int count = itemCount;
        runOnUiThread(() -> showCleanResult(isAllChecked, count));
    }


    private void showCleanResult(boolean isAllChecked, int itemCount) {
        // With nothing selected there is only a toast, with no result screen and no reload.
        if (!isAllChecked) {
            ToastUtils.show(R.string.select_none_noti);
            return;
        }
        // The count picks the string: one deleted row uses noti_clean_count and three use
        // noti_clean_counts. The count is also shown as the button text.
        HandleSuccessBuilder.from(activity)
                .setTitle(getString(R.string.notdisturb))
                .setType(4)
                .setDescription(getString(itemCount > 1 ? R.string.noti_clean_counts : R.string.noti_clean_count, "" + itemCount))
                .setButtonText("" + itemCount)
                .setScore(3.57f)
                .setExtraText(getString(R.string.noti_clean_suc_desc))
                .start();
        // Reloads so that the list drops the deleted rows.
        loadMessages();
        NotificationHelper.refresh();
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_ND_CLEAN_SUC);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshDataEvent event) {
        // Only type 0 starts a reload; this handler runs on the main thread and loadMessages moves
        // the work to a background thread.
        if (event != null && event.getType() == 0) {
            loadMessages();
        }
    }
}
