/*
 * Shows apps with check boxes inside a host screen, with a spinner until the list is declared
 * complete. The host calls setAppList and later loadData. Either can come before or after
 * onViewCreated, so the dataLoaded flag lets whichever comes second do the showing. The Add button
 * is enabled only while some bean is checked.
 */
package com.zennolix.privacy.free.module.whitelist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseLayoutFragment;
import com.zennolix.privacy.free.common.listener.ItemClickListener;
import com.zennolix.privacy.free.module.whitelist.adapter.WhiteListAdapter;
import com.ralrilor.app.commonlib.greendao.bean.MemoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of AddWhiteListActivity: the apps of the list it is given, checkable. "Add" returns the
 * checked ones to WhiteListActivity as the "memory_list" result.
 */
public class AppListFragment extends BaseLayoutFragment implements ItemClickListener<MemoryBean>, View.OnClickListener {

    /**
     * The same list object goes to the adapter, so toggles made in the rows are what
     * getCheckedApps sees here.
     */
    private List<MemoryBean> appList;
    private WhiteListAdapter adapter;
    private RecyclerView recyclerView;
    private ProgressBar loading;
    private TextView tvEmpty;
    private TextView tvAdd;
    // loadData 已被调用 (应用列表已加载完)
    private boolean dataLoaded = false;
    private boolean userVisible = false;

    public static AppListFragment newInstance() {
        return new AppListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_white_list_app;
    }

    public void setAppList(List<MemoryBean> appList) {
        this.appList = appList;
    }

    /** True once the fragment has been given its list. */
    public boolean hasLoadedData() {
        // Only says whether setAppList got a non-null list; whether loadData ran is tracked
        // separately by dataLoaded.
        return appList != null;
    }

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    /** The list is complete: show it (now, or when the view is created). */
    public void loadData() {
        dataLoaded = true;
        showData();
    }

    public void stopLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    public void pauseLoading() {
        stopLoading();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recycler_view);
        loading = view.findViewById(R.id.loading);
        tvEmpty = view.findViewById(R.id.tv_empty);
        tvAdd = view.findViewById(R.id.tv_add);
        // A null list becomes an empty placeholder, so the adapter always has a list to count.
        adapter = new WhiteListAdapter(getContext(), appList == null ? new ArrayList<MemoryBean>() : appList);
        adapter.setItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        tvAdd.setOnClickListener(this);
        // Enabled only through onItemClick, once a tap leaves at least one bean checked.
        tvAdd.setEnabled(false);
        // If loadData already ran, the list shows at once; otherwise the spinner runs until
        // loadData calls showData.
        if (dataLoaded) {
            showData();
        } else {
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void showData() {
        // Before onViewCreated there are no views, so loadData then only records dataLoaded, and
        // onViewCreated calls back here later.
        if (adapter == null) {
            return;
        }
        loading.setVisibility(View.GONE);
        // A null or empty list shows the empty text in place of blank rows.
        boolean empty = appList == null || appList.isEmpty();
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position, View v, MemoryBean bean) {
        // Recounts all beans on each tap. For example, unchecking the last of two checked apps
        // leaves zero, which disables Add.
        tvAdd.setEnabled(!getCheckedApps().isEmpty());
    }

    private ArrayList<MemoryBean> getCheckedApps() {
        ArrayList<MemoryBean> checked = new ArrayList<>();
        if (appList != null) {
            for (MemoryBean bean : appList) {
                if (bean.isChecked) {
                    checked.add(bean);
                }
            }
        }
        return checked;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_add) {
            ArrayList<MemoryBean> checked = getCheckedApps();
            // hostActivity comes from the base fragment; with nothing checked, or no host, no
            // result is set and the screen stays open.
            if (checked.isEmpty() || hostActivity == null) {
                return;
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra("memory_list", checked);
            hostActivity.setResult(Activity.RESULT_OK, data);
            hostActivity.finish();
        }
    }
}
