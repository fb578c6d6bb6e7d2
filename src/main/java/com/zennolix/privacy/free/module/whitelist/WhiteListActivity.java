/*
 * Lists the packages stored in the ignore-list table with their icons, and lets the user check
 * entries to remove them or add more. On creation the table is loaded through a greenDAO async
 * session whose callback runs on the main thread. An empty result shows the empty view and opens
 * AddWhiteListActivity with request code 2. Entries returned from that screen are saved and
 * appended. Checked entries are deleted from the table in one transaction and, on success, dropped
 * from the list that the adapter displays, which is always changed in place and followed by
 * notifyDataSetChanged.
 */
package com.zennolix.privacy.free.module.whitelist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.listener.ItemClickListener;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.zennolix.privacy.free.module.whitelist.adapter.MemoryListAdapter;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;
import com.ralrilor.app.commonlib.utils.TextFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.async.AsyncOperation;
import org.greenrobot.greendao.async.AsyncOperationListener;
import org.greenrobot.greendao.async.AsyncSession;
import org.greenrobot.greendao.query.Query;

public class WhiteListActivity extends BaseTitleActivity implements ItemClickListener<MemoryBean> {
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_remove)
    TextView tvRemove;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.loading)
    ProgressBar loading;

    private PackageManager packageManager;

    private MemoryListAdapter adapter;
    /**
     * The adapter was created with this list, so after initViews it is only changed in place,
     * never replaced.
     */
    private List<MemoryBean> memories;
    /**
     * Holds the entries whose isChecked flag is set; it is passed directly to deleteMemories and
     * emptied only after a successful delete.
     */
    private ArrayList<MemoryBean> checkedItems = new ArrayList<>();
    /**
     * Time in milliseconds of the last accepted remove click, used for a 200 ms guard.
     */
    private long lastClickTime3;
    /**
     * True when the activity is recreated from saved state, so an empty list does not open the add
     * screen a second time.
     */
    private boolean fromSavedState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.fromSavedState = savedInstanceState != null;
        setTitle(R.string.ignore_list);
        setRightIconRes(R.drawable.icon_add_black);
        setContentView(R.layout.activity_whitelist_layout);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        tvRemove.setOnClickListener(this);

        packageManager = getPackageManager();

        memories = new ArrayList<>();
        tvNum.setText(getString(R.string.num,memories.size()));

        WrapperLinearLayoutManager wrapperLinearLayoutManager = new WrapperLinearLayoutManager(this);
        adapter = new MemoryListAdapter(this, memories);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(wrapperLinearLayoutManager);
        recyclerView.setAdapter(adapter);
        //after adapter initialised
        queryMemories(MemoryBean.class, null);
    }

    /**
     * Runs the load on a new async session whose listener delivers the result on the main thread.
     * A null query loads every MemoryBean row; otherwise the rows come from the given query, and
     * the result is cast to a list of MemoryBean.
     */
    private <T> void queryMemories(Class<MemoryBean> memoryClass, Query<T> query) {
        AsyncSession session = GreenDaoManager.getInstance().newSession2().startAsyncSession();
        session.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                showMemories((List<MemoryBean>) operation.getResult());
            }
        });
        if (query == null) {
            session.loadAll(memoryClass);
        } else {
            session.queryList(query);
        }
    }

    /**
     * The parameter shadows the field: results are appended to this.memories, each with its icon
     * loaded, and the count text shows the field's size.
     */
    public void showMemories(List<MemoryBean> memories) {
        if (memories.isEmpty()) {
            showEmptyView();
            if (fromSavedState) return;
            openAddWhiteList();
        } else {
            showContentView();
            for (MemoryBean bean : memories) {
                Drawable drawable = loadAppIcon(bean);
                bean.icon = drawable;
                this.memories.add(bean);
            }
            adapter.notifyDataSetChanged();
            tvNum.setText(getString(R.string.num,this.memories.size()));
        }
    }

    private void openAddWhiteList() {
        Intent intent = new Intent(this, AddWhiteListActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Returns null when the package is not installed or the lookup throws, leaving the entry
     * without an icon.
     */
    private Drawable loadAppIcon(MemoryBean realm) {
        Drawable appIcon = null;
        PackageInfo pinfo = null;
        try {
            pinfo = packageManager.getPackageInfo(realm.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pinfo != null) {
            appIcon = pinfo.applicationInfo.loadIcon(packageManager);
        }
        return appIcon;
    }

    private void showEmptyView() {
        tvEmpty.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        tvRemove.setVisibility(View.GONE);
    }

    private void showContentView() {
        tvEmpty.setVisibility(View.GONE);
        llContent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        tvRemove.setVisibility(View.VISIBLE);
    }


    /**
     * Deletes all given rows in one transaction; the main-thread listener calls onMemoriesDeleted
     * on success, or onDeleteFailed with the error message.
     */
    private void deleteMemories(final List<MemoryBean> memories) {
        AsyncSession session = GreenDaoManager.getInstance().newSession2().startAsyncSession();
        session.setListenerMainThread(new AsyncOperationListener() {
            @Override
            public void onAsyncOperationCompleted(AsyncOperation operation) {
                if (operation.isCompletedSucessfully()) {
                    onMemoriesDeleted();
                } else {
                    onDeleteFailed(operation.getThrowable().getMessage());
                }
            }
        });
        session.deleteInTx(MemoryBean.class, memories);
    }

    public void onDeleteFailed(String message) {

    }

    /**
     * Removes the checked entries from the displayed list before clearing the checks, since
     * clearing first would leave removeAll nothing to match. The button is greyed out because
     * nothing is checked any more, and the empty view replaces an emptied list.
     */
    public void onMemoriesDeleted() {
        memories.removeAll(checkedItems);
        clearCheckedItems();
        tvRemove.setBackgroundResource(R.drawable.shape_default_btn_unable);
        if (memories.isEmpty()) {
            showEmptyView();
        } else {
            tvNum.setText(getString(R.string.num,memories.size()));
        }
    }

    /**
     * Unsets each bean's flag before emptying the list so the adapter redraws those rows
     * unchecked.
     */
    public void clearCheckedItems() {
        if(checkedItems.isEmpty()){
            return;
        }
        for (MemoryBean bean : checkedItems) {
            bean.isChecked = false;
        }
        checkedItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.tv_remove:
                // A second remove tap within 200 ms of the last accepted one is ignored: taps at
                // 1000 ms and 1150 ms delete only once.
                if (System.currentTimeMillis() - lastClickTime3 < 200) {
                    return;
                }
                lastClickTime3 = System.currentTimeMillis();
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_WHITELIST_REMOVE_ITEM);
                deleteMemories(checkedItems);
                break;
            // Any other clicked view id closes the screen.
            default:
                finish();
                break;
        }
    }

    @Override
    public void onClickRightIcon(View v) {
        super.onClickRightIcon(v);
        openAddWhiteList();
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_WHITELIST_CLICK_ADDBTN);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the add screen's request code 2; new entries are applied only when the
        // result is RESULT_OK and carries data.
        if (requestCode == 2 && (data != null || !memories.isEmpty())) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The "memory_list" extra is cast to an ArrayList of MemoryBean; a missing or
                // empty list changes nothing.
                Serializable serializable = data.getSerializableExtra("memory_list");
                if (serializable == null) return;
                ArrayList<MemoryBean> list = (ArrayList<MemoryBean>) serializable;
                if (list == null | list.isEmpty()) {
                    return;
                } else {
                    showContentView();
                    // Each new entry gets its icon, an analytics event with its truncated package
                    // name and a cleared check before it is stored and displayed.
                    for (MemoryBean bean : list) {
                        Drawable drawable = loadAppIcon(bean);
                        bean.icon = drawable;
                        Bundle bundle = new Bundle(1);
                        bundle.putString("pkgName", TextFormatUtils.truncateName(bean.getPackageName()));
                        AnalyticsManager.getInstance().trackEvent("whitelist", bundle);
                        bean.isChecked = false;
                    }
                    saveMemories(list);
                    memories.addAll(list);
                    adapter.notifyDataSetChanged();
                    tvNum.setText(getString(R.string.num,memories.size()));
                }
            }
        }
    }

    /**
     * Inserts in one transaction with no completion listener, so the caller shows the entries
     * without waiting for the write.
     */
    private void saveMemories(final List<MemoryBean> list) {
        GreenDaoManager.getInstance().newSession2()
                .startAsyncSession().insertInTx(MemoryBean.class,list);
    }

    /**
     * Brings checkedItems in line with the item's current isChecked value, adding on true and
     * removing on false, so repeated clicks never duplicate an entry. The remove button's
     * background then shows whether anything is checked.
     */
    @Override
    public void onItemClick(int position, View view, MemoryBean item) {
        if(item != null) {
            boolean checked = item.isChecked;
            if(checkedItems != null) {
                if(checked) {
                    if(!checkedItems.contains(item)) {
                        checkedItems.add(item);
                    }
                } else {
                    if(checkedItems.contains(item)) {
                        checkedItems.remove(item);
                    }
                }
            }
        }
        if(checkedItems == null || checkedItems.isEmpty()) {
            tvRemove.setBackgroundResource(R.drawable.shape_default_btn_unable);
        } else {
            tvRemove.setBackgroundResource(R.drawable.shape_default_btn);
        }
    }
}
