/*
 * Screen that lists stored security notifications grouped by app in an expandable list, and lets
 * the user select and delete them. loadMessages reads the store on a disk thread and groups the
 * messages by package. It then hands the groups, the total count and a preselect flag to
 * showMessages on the UI thread. The header checkbox and the adapter's selection stay in step
 * through onSelectAllClick and the onSelectAllChanged callback. cleanMessages deletes the selected
 * groups or messages on a disk thread, shows a toast or a success screen, and then reloads. A
 * type-0 RefreshDataEvent also triggers a reload.
 */
package com.zennolix.privacy.free.module.notification.securitymsg;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.SecurityMsgAdapterBean;
import com.zennolix.privacy.free.bean.event.RefreshDataEvent;
import com.zennolix.privacy.free.common.ads.activity.BaseAdsTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.KeyValueCache;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.module.notification.alert.NotificationHelper;
import com.zennolix.privacy.free.module.notification.alert.NotificationStore;
import com.zennolix.privacy.free.module.notification.securitymsg.adapter.SecurityMsgAdapter;
import com.zennolix.privacy.free.module.result.HandleSuccessBuilder;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.SecurityMsgNotiInfoBean;
import com.ralrilor.app.commonlib.utils.AppUtils;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SecurityMsgActivity extends BaseAdsTitleActivity implements SecurityMsgAdapter.OnSelectChangeListener {
    @BindView(R.id.expand_list)
    ExpandableListView expandListView;
    @BindView(R.id.checkbox)
    ExpandClickCheckBox checkBox;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.tv_msg_count_desc)
    TextView tvMsgTotalDesc;
    @BindView(R.id.ll_top_tip)
    ViewStub llTopTip;
    @BindView(R.id.empty_layout)
    ViewStub emptyLayout;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Created with an empty list in initViews and filled later through setGroups in showMessages.
     */
    private SecurityMsgAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.security_msg);
        setRightIconRes(R.drawable.icon_add_black);
        setContentView(R.layout.activity_security_msg_layout);
        ButterKnife.bind(this);
        // The guard keeps the activity from being registered twice with EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // If the feature switch has never been turned on, the intro screen is opened and this
        // activity is finished.
        if (!KeyValueCache.getInstance().getBoolean("key_security_msg_switch_on",false)){
            SecurityMsgFirstActivity.start(this);
            finish();
        }

        initViews();
        loadMessages();
    }

    private void initViews() {
        expandListView.setGroupIndicator(null);
        expandListView.setSelection(0);
        // The adapter starts empty so the list exists before the background load finishes.
        adapter = new SecurityMsgAdapter(activity, new ArrayList<>());
        expandListView.setAdapter(adapter);
        adapter.setOnSelectChangeListener(this);
        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                if (adapter!=null){
                    SecurityMsgNotiInfoBean bean=  (SecurityMsgNotiInfoBean) adapter.getChild(groupPosition, childPosition);
                    if(bean!=null){
                        // Opens the tapped message through its PendingIntent, or launches its app
                        // if there is none or sending fails. Returning true marks the click as
                        // handled.
                        if (bean.pendingIntent != null) {
                            try {
                                bean.pendingIntent.send();
                            } catch (Exception e) {
                                AppUtils.launchApp(bean.getPackageName());
                            }
                        } else {
                            AppUtils.launchApp(bean.getPackageName());
                        }
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_SM_CLICK_MSG);
                        return true;
                    }
                }
                // Returning false leaves the click unhandled when no bean was found.
                return false;
            }
        });

        // The dismissible tip is inflated only until the user closes it once. Closing it stores
        // the flag so it stays hidden on later visits.
        if (!KeyValueCache.getInstance().getBoolean("key_close_securitymsg_tip",
                false)) {
            llTopTip.inflate();

            ImageView ivClose = findViewById(R.id.iv_close);
            TextView tvTipDesc = findViewById(R.id.tv_tip_desc);
            tvTipDesc.setText(getString(R.string.securitymsg_top_tip));
            ivClose.setOnClickListener(this::onCloseTipClick);
        }

        checkBox.setEnabled(false); //禁用 由父view控制
        checkBox.setClickable(false);

        // The whole top row toggles selection, because the checkbox itself ignores taps.
        llTop.setOnClickListener(this::onSelectAllClick);
        tvClean.setOnClickListener(this::onCleanClick);
    }

    private void onCloseTipClick(View view) {
        KeyValueCache.getInstance().putBoolean("key_close_securitymsg_tip", true);
        llTopTip.setVisibility(View.GONE);
    }

    /**
     * The adapter gets the inverse of the box's current state first, and then the box is flipped
     * to match.
     */
    private void onSelectAllClick(View view) {
        boolean isChecked = checkBox.isChecked();
        if (adapter != null) {
            adapter.setAllChecked(!isChecked);
        }
        checkBox.setChecked(!isChecked);
    }

    private void onCleanClick(View view) {
        cleanMessages();
    }

    @Override
    public void onClickRightIcon(View v) {
        super.onClickRightIcon(v);
        startActivity(new Intent(SecurityMsgActivity.this, SecurityMsgSettingActivity.class));
    }

    /**
     * Runs on the disk executor and never touches views directly. Results reach the UI only
     * through postShowMessages.
     */
    public void loadMessages() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<SecurityMsgNotiInfoBean> beans = NotificationStore.getSecurityMessages();
                List<SecurityMsgAdapterBean> groups = new ArrayList<>();

                boolean checked = false;
                int totalCount;
                if (beans != null && beans.size() > 0) {
                    totalCount = 0;
                    // A LinkedHashMap keeps groups in the order each package first appears in the
                    // store.
                    LinkedHashMap<String, List<SecurityMsgNotiInfoBean>> map = new LinkedHashMap<>();
                    for (SecurityMsgNotiInfoBean bean : beans) {
                        // Every message is unselected on each load, so selections do not survive a
                        // reload.
                        bean.selected = false;
                        String pkg = bean.getPackageName();
                        // Messages with no package name are dropped and not counted.
                        if (TextUtils.isEmpty(pkg)) {
                            continue;
                        }
                        if (map.containsKey(pkg)) {
                            List<SecurityMsgNotiInfoBean> children = map.get(pkg);
                            if (children == null) {
                                children = new ArrayList<>();
                            }
                            children.add(bean);
                        } else {
                            List<SecurityMsgNotiInfoBean> children = new ArrayList<>();
                            children.add(bean);
                            map.put(pkg, children);
                        }
                    }

                    List<SecurityMsgAdapterBean> finalGroups = groups;
                    PackageManager packageManager = activity.getPackageManager();

                    for (String key : map.keySet()) {
                        List<SecurityMsgNotiInfoBean> list = map.get(key);
                        if (list != null && list.size() > 0) {
                            SecurityMsgNotiInfoBean bean = list.get(0);
                            SecurityMsgAdapterBean group = new SecurityMsgAdapterBean();
                            group.setAppName(bean.getAppName());
                            group.setItemType(0); //正常view
                            group.setChecked(false);
                            String packageName = bean.getPackageName();
                            // If the package lookup fails, the group keeps no icon and the error
                            // is ignored.
                            try {
                                ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                                if (ai != null) {
                                    Drawable drawable = packageManager.getApplicationIcon(ai);
                                    if (drawable != null) {
                                        group.setIconDrawable(drawable);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            group.setPackageName(packageName);
                            group.setNotificationInfoBeanList(list);
                            finalGroups.add(group);

                            // For example, 3 messages from app A, 2 from app B and 1 with no
                            // package give two groups and a total of 5.
                            totalCount += list.size();
                        }
                    }

                    // Once real messages exist, the "no warnings yet" placeholder flag is turned
                    // off.
                    KeyValueCache.getInstance().putBoolean("key_securitymsg_item_tip", false);
                } else {
                    // With no messages and the flag still at its default of true, a single type-1
                    // placeholder group is added. It counts as 1 and starts selected, so the
                    // header box is also checked.
                    if (KeyValueCache.getInstance().getBoolean("key_securitymsg_item_tip", true)) {
                        SecurityMsgAdapterBean noWarnBean= new SecurityMsgAdapterBean();
                        noWarnBean.setItemType(1); //显示没接到过警告的view
                        noWarnBean.setChecked(true);
                        groups.add(0, noWarnBean);
                        totalCount = 1;
                        checked = true;
                        KeyValueCache.getInstance().putBoolean("key_securitymsg_item_tip_add", true);
                    } else {
                        totalCount = 0;
                    }
                }
                // If no placeholder is added, an empty list with count 0 is passed on, and
                // showMessages shows the empty layout.
                postShowMessages(groups, totalCount, checked);
            }
        });
    }

    private void postShowMessages(final List<SecurityMsgAdapterBean> groups, final int count, final boolean checked) {
        runOnUiThread(()-> showMessages(groups, count, checked));
    }

    /**
     * An empty group list swaps the content for the empty layout. Otherwise the list is filled,
     * every group is expanded, and the count header is set.
     */
    private void showMessages(List<SecurityMsgAdapterBean> groups, int count, boolean checked) {
        if (groups == null || groups.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            // This branch runs only if initViews did not create the adapter. Normally the existing
            // adapter just receives the new groups.
            if (adapter == null) {
                adapter = new SecurityMsgAdapter(this, groups);
                expandListView.setAdapter(adapter);
                adapter.setOnSelectChangeListener(this);
            } else {
                adapter.setGroups(groups);
            }

            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandListView.expandGroup(i);
            }
            tvMsgTotalDesc.setText(getString(R.string.total_msg_count, count));
            checkBox.setChecked(checked);
            // When the preselect flag is set, the adapter selects everything, matching the checked
            // header box.
            if (checked) {
                adapter.selectAll();
            }

            NotificationHelper.refresh();
        }
    }

    /**
     * Nothing happens before the adapter exists. The work runs on the disk executor.
     */
    private void cleanMessages() {
        if (adapter != null) {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                // The flag and counter are fields of this Runnable, so the inner UI Runnable can
                // read the values the loop leaves.
                boolean hasClean = false;
                int count = 0;

                @Override
                public void run() {
                    List<SecurityMsgAdapterBean> groups = adapter.getGroups();

                    if (groups != null) {
                        for (SecurityMsgAdapterBean item : groups) {
                            List<SecurityMsgNotiInfoBean> beans = item.getNotificationInfoBeanList();
                            // A checked group deletes all its messages in one call. The type-1
                            // placeholder also clears its flag and counts as one.
                            if (item.isChecked()) {
                                NotificationStore.deleteSecurityMessages(beans);
                                if (item.getItemType() == 1) { //没接到过警告的提示项
                                    KeyValueCache.getInstance().putBoolean("key_securitymsg_item_tip", false);
                                    count += 1;
                                } else {
                                    if (beans != null && beans.size() > 0) {
                                        count += beans.size();
                                    }
                                }
                                hasClean = true;
                            } else {
                                //如果父类没有选中 子类有选中的则单独看子类
                                if (beans != null && beans.size() > 0) {
                                    // In an unchecked group, only the messages selected one by one
                                    // are deleted.
                                    for (SecurityMsgNotiInfoBean bean : beans) {
                                        if (bean.selected) {
                                            NotificationStore.deleteSecurityMessage(bean);
                                            count += 1;
                                            hasClean = true;
                                        }
                                    }
                                }
                            }
                        }
                        // The result is shown on the UI thread. A toast appears if nothing was
                        // selected. Otherwise the success screen shows the count, using the plural
                        // text when more than one was removed. For example, a checked group of 3
                        // plus one selected child elsewhere gives 4.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!hasClean) {
                                    ToastUtils.show(R.string.select_none_noti);
                                } else {
                                    HandleSuccessBuilder
                                            .from(activity)
                                            .setTitle(getString(R.string.notdisturb))
                                            .setType(3)
                                            .setDescription(getString(count > 1 ? R.string.noti_clean_counts : R.string.noti_clean_count, count + ""))
                                            .setButtonText(count + "")
                                            .setScore(3.57f)
                                            .setExtraText(getString(R.string.noti_clean_suc_desc2))
                                            .start();
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_SM_CLEAN_SUC);
                                }
                            }
                        });
                        // This reload is queued as a new disk task, so the list is rebuilt from
                        // the store after the deletions.
                        loadMessages();
                        NotificationHelper.refresh();
                    }
                    // The clean attempt is recorded even when there were no groups or nothing was
                    // deleted.
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSTITION_SM_CLEAN_MSG);
                }
            });
        }
    }

    /**
     * Called by the adapter when its selection changes, so the header box shows whether everything
     * is selected.
     */
    @Override
    public void onSelectAllChanged(boolean selectAll) {
        checkBox.setChecked(selectAll);
    }

    /**
     * Runs on the main thread. Only event type 0 triggers a reload; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshDataEvent event) {
        if (event!=null) {
            switch (event.getType()) {
                case 0:
                    loadMessages();
                    break;
            }
        }
    }
}
