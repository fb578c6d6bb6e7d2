/*
 * Shows the stored intercepted numbers, newest first, and lets the user add or delete them. In
 * onCreate, reloadData builds the adapter. After that, reloadData2 re-queries the table and hands
 * the adapter new data whenever an AddPhoneEvent or InterceptListChangedEvent arrives on the main
 * thread. The activity registers on EventBus in onCreate and unregisters in onDestroy. The right
 * text in the title bar toggles selection mode: the first tap shows checkboxes and relabels the
 * text to delete, and a later tap with checked rows deletes them. Back leaves selection mode
 * before it leaves the screen.
 */
package com.zennolix.privacy.free.module.intercept;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseTitleActivity;
import com.zennolix.privacy.free.bean.event.AddPhoneEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperLinearLayoutManager;
import com.zennolix.privacy.free.module.intercept.adapter.InterceptPhoneListAdapter;
import com.zennolix.privacy.free.module.intercept.event.InterceptListChangedEvent;
import com.zennolix.privacy.free.module.intercept.helper.AddPhoneDialog;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.InterceptPhoneListBean;
import com.ralrilor.app.commonlib.greendao.dao.InterceptPhoneListBeanDao;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 电话拦截号码管理
 */
public class PhoneInterceptListActivity extends BaseTitleActivity implements
        InterceptPhoneListAdapter.OnInterceptItemListener {

    @BindView(R.id.ll_root)
    View llRoot;
    @BindView(R.id.tv_empty)
    View tvEmpty;
    @BindView(R.id.rl_select_all)
    View rlSelectAll;
    @BindView(R.id.checkbox_all)
    ExpandClickCheckBox checkboxAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_add)
    TextView tvAdd;

    private InterceptPhoneListAdapter adapter;
    /**
     * True while checkboxes are visible. While true, the right text acts as delete and the add
     * button is hidden.
     */
    private boolean selectMode;
    /**
     * Created on first use and reused for later taps on the add button.
     */
    private AddPhoneDialog addPhoneMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_intercept_list);
        // EventBus throws if the same subscriber registers twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitle(R.string.intercept_list);
        ButterKnife.bind(this);
        reloadData();
        setClickListeners();
    }

    private void setClickListeners() {
        checkboxAll.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
    }

    private void reloadData() {
        WrapperLinearLayoutManager layoutManager = new WrapperLinearLayoutManager(this);
        List<InterceptPhoneListBean> data = GreenDaoManager.getInstance().getInterceptPhoneListDao()
                .queryBuilder()
                .orderDesc(InterceptPhoneListBeanDao.Properties.CreateTime)
                .list();
        // Clears leftover selection flags so a freshly built list shows nothing checked.
        for (InterceptPhoneListBean bean : data) {
            bean.isChecked = false;
        }
        adapter = new InterceptPhoneListAdapter(this, data, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        updateEmptyState(data.isEmpty());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(AddPhoneEvent event) {
        // Reloads on every AddPhoneEvent, for example after AddPhoneInterceptActivity saves its
        // picks.
        if (event != null) {
            reloadData2();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(InterceptListChangedEvent event) {
        reloadData2();
    }

    private void reloadData2() {
        // Events that arrive before reloadData has built the adapter are dropped. Unlike
        // reloadData, this keeps the existing adapter and does not clear isChecked on the fetched
        // beans.
        if (adapter == null) {
            return;
        }
        List<InterceptPhoneListBean> data = GreenDaoManager.getInstance().getInterceptPhoneListDao()
                .queryBuilder()
                .orderDesc(InterceptPhoneListBeanDao.Properties.CreateTime)
                .list();
        adapter.setData(data);
        updateEmptyState(data.isEmpty());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void updateEmptyState(boolean emptyShown) {
        // Always hides the select-all row. With no rows the right text is hidden; otherwise it is
        // reset to edit.
        rlSelectAll.setVisibility(View.GONE);
        tvEmpty.setVisibility(emptyShown ? View.VISIBLE : View.GONE);
        if (emptyShown) {
            setRightTextVisible(false);
        } else {
            setRightTextRes(R.string.edit);
        }
    }

    @Override
    public void onItemClick(InterceptPhoneListBean bean, int position) {

    }

    @Override
    public void onCheckedChanged(int size, boolean byAction) {
        if (adapter == null) {
            return;
        }
        checkboxAll.setChecked(adapter.getCheckedItems().size() == adapter.getItemCount());
        setRightTextColor(getResources().getColor(
                adapter.getCheckedItems().size() > 0 ? R.color.color_333333 : R.color.color_DDDDDD));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.checkbox_all:
                onSelectAllClick();
                break;
            case R.id.tv_add:
                showAddPhoneMenu();
                break;
        }
    }


    /**
     * Runs after the click has already toggled the checkbox, so isChecked reflects the user's new
     * choice.
     */
    private void onSelectAllClick() {
        if (adapter == null) {
            return;
        }
        if (checkboxAll.isChecked()) {
            adapter.checkAll();
            setRightTextColor(getResources().getColor(R.color.color_333333));
        } else {
            adapter.uncheckAll();
            setRightTextColor(getResources().getColor(R.color.color_DDDDDD));
        }
        // The add button is enabled only while something is checked.
        tvAdd.setEnabled(adapter.getCheckedItems().size() > 0);
    }

    /**
     * Deletes all checked beans in one transaction, then puts the UI back into the same non-select
     * state that onBackPressed uses, and re-queries the table.
     */
    private void deleteSelected() {
        if (adapter == null || adapter.getCheckedItems().size() == 0) {
            return;
        }
        GreenDaoManager.getInstance().getInterceptPhoneListDao()
                .deleteInTx(adapter.getCheckedItems());
        selectMode = false;
        setRightTextRes(R.string.edit);
        setRightTextColor(getResources().getColor(R.color.color_333333));
        tvAdd.setVisibility(View.VISIBLE);
        setSelectMode(selectMode);
        reloadData2();
    }

    @Override
    public void onClickRightTxt(View v) {
        super.onClickRightTxt(v);
        if (!selectMode) {
            selectMode = true;
            setRightTextRes(R.string.delete);
            setRightTextColor(getResources().getColor(R.color.color_DDDDDD));
            tvAdd.setVisibility(View.GONE);
            setSelectMode(selectMode);
        } else if (selectMode && adapter.getCheckedItems().size() > 0) {
            deleteSelected();
        }
    }

    @Override
    public void onBackPressed() {
        // While selecting, Back only leaves select mode and keeps the screen open.
        if (selectMode) {
            selectMode = false;
            setRightTextRes(R.string.edit);
            setRightTextColor(getResources().getColor(R.color.color_333333));
            tvAdd.setVisibility(View.VISIBLE);
            setSelectMode(selectMode);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows or hides the select-all row, unchecks it and re-enables add, then tells the adapter
     * whether to draw row checkboxes. Both entering and leaving select mode go through here.
     */
    private void setSelectMode(boolean selectMode) {
        rlSelectAll.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        checkboxAll.setChecked(false);
        tvAdd.setEnabled(true);
        if (adapter != null) {
            adapter.setSelectionVisible(selectMode);
        }
    }

    private void showAddPhoneMenu() {
        if (addPhoneMenu == null) {
            addPhoneMenu = new AddPhoneDialog(this);
        }
        // Records the add-list analytics position on every tap, not just the first.
        addPhoneMenu.show(0);
        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_INTERCEPT_LIST_ADD);
    }

}
