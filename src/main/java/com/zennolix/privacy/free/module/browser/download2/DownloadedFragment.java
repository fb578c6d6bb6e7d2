/*
 * Shows finished browser downloads as a selectable list with share and delete actions. Loading
 * queries the database on the shared executor. The UI thread then stores the result in downloads
 * and calls refreshView, which picks the list (showContent) or the empty view (showEmptyState) and
 * sets the host's second tab title. Delete and share take the adapter's checked items and work off
 * the UI thread; delete then posts back to rebuild the view. An EventBus subscription, held from
 * onAttach to onDestroyView, reloads the list when a download finishes.
 */
package com.zennolix.privacy.free.module.browser.download2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.event.BrowserDownloadEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.share.FileShareHelper;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.module.browser.BrowserDownloadActivity;
import com.zennolix.privacy.free.module.browser.adapter.DownloadedAdapter;
import com.zennolix.privacy.free.module.browser.callback.BrowserStateListener;
import com.zennolix.privacy.free.module.browser.download.DownloadDbHelper;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedFragment extends BaseDownloadFragment implements BrowserStateListener {

    private RecyclerView recyclerView;
    private DownloadedAdapter adapter;
    private LinearLayout contentLayout;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private TextView deleteButton;
    private TextView shareButton;
    private ExpandClickCheckBox selectAllBox;
    private ViewStub emptyStub;
    /**
     * Set by the inflate listener. Once it is true, the stub is shown with setVisibility instead
     * of inflate, since a ViewStub can be inflated only once.
     */
    private boolean stubInflated = false;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    /**
     * Assigned only on the UI thread from loadDownloads' posted runnable, and passed to the
     * adapter when it is built or refreshed.
     */
    private List<WebViewDownloadInfo> downloads;
    /**
     * Time of the last share that found checked items, in milliseconds. It starts at 0, so the
     * first tap always passes the 1.5 second check.
     */
    private long lastShareTime = 0;

    public static DownloadedFragment newInstance() {
        return new DownloadedFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_browser_downloaded;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews(getView());
        // Views are bound before the first load so the posted refresh finds them. Passing true
        // means neither showContent nor showEmptyState touches the edit button on this first load.
        loadDownloads(true);
    }

    /**
     * Queries with the given flag on the executor and hands the same flag to refreshView as
     * resetData. True leaves the edit button alone; false resets it to its edit label, or hides it
     * when the list is empty.
     */
    protected void loadDownloads(final boolean isFinished) {
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The query result stays local here and is stored in the field only from the
                // runnable posted below.
                final List<WebViewDownloadInfo> result = DownloadDbHelper.queryFinished(isFinished);
                // Every row starts unchecked and without a checkbox, so a reload also drops any
                // earlier selection.
                if (result != null && result.size() > 0) {
                    for (WebViewDownloadInfo info : result) {
                        info.setShowCheckBox(false);
                        info.setChecked(false);
                    }
                }
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the query ran; in that case
                        // the result is dropped and no view is touched.
                        if (isAdded()) {
                            downloads = result;
                            refreshView(false, isFinished);
                        }
                    }
                });
            }
        });
    }

    /**
     * When the list has rows, reset and resetData go to showContent as reset and showEdit; with no
     * rows, only resetData is used. For example, after a delete, refreshView(true, false) keeps
     * edit mode on with the done label and the top bar shown.
     */
    protected void refreshView(boolean reset, boolean resetData) {
        if (!isAdded()) return;

        if (downloads != null && downloads.size() > 0) {
            if (bottomLayout != null) bottomLayout.setVisibility(View.VISIBLE);
            showContent(reset, resetData);
            // Tab index 1 holds this list, and its title carries the row count; for example, 4
            // rows formats downloaded_title with 4.
            if (isAdded() && hostActivity instanceof BrowserDownloadActivity) {
                ((BrowserDownloadActivity) hostActivity).setTabTitle(1, getString(R.string.downloaded_title, downloads.size()));
            }
        } else {
            if (adapter != null) adapter.setItems(downloads);
            showEmptyState(resetData);
            bottomLayout.setVisibility(View.GONE);
            if (isAdded() && hostActivity instanceof BrowserDownloadActivity) {
                ((BrowserDownloadActivity) hostActivity).setTabTitle(1, getString(R.string.downloaded_title2));
            }
        }
    }

    private void showEmptyState(boolean resetData) {
        if (!isAdded()) return;

        // After inflation, the stub's setVisibility acts on the inflated layout, which is how
        // showContent can hide the empty view through the stub.
        if (emptyStub != null) {
            if (stubInflated) {
                emptyStub.setVisibility(View.VISIBLE);
            } else {
                emptyStub.inflate();
            }
        }
        if (contentLayout != null) contentLayout.setVisibility(View.GONE);

        // tv_desc lives in the inflated empty layout, so it is looked up once after inflation and
        // then cached.
        if (emptyText == null) {
            if (getView() != null) {
                emptyText = getView().findViewById(R.id.tv_desc);
                emptyText.setText(R.string.no_downloaded_task);
            }
        } else {
            emptyText.setText(R.string.no_downloaded_task);
        }

        // On the first load resetData is true and the edit button is left as is. Otherwise the
        // button is hidden and edit mode is cleared.
        if (!resetData) setEditMode(false, false);
    }

    private void bindViews(View rootView) {
        if (null != rootView) {
            contentLayout = rootView.findViewById(R.id.ll_content);
            topLayout = rootView.findViewById(R.id.ll_top);
            bottomLayout = rootView.findViewById(R.id.ll_bottom);
            selectAllBox = rootView.findViewById(R.id.cb_select_all);
            recyclerView = rootView.findViewById(R.id.recycler_view);
            shareButton = rootView.findViewById(R.id.tv_share);
            deleteButton = rootView.findViewById(R.id.tv_delete);
            emptyStub = rootView.findViewById(R.id.view_stub);
            emptyStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    stubInflated = true;
                }
            });

            selectAllBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box's new state goes to adapter.selectAll, then the buttons are
                    // refreshed from the adapter's own count.
                    boolean checked = selectAllBox.isChecked();
                    if (null != adapter) {
                        adapter.selectAll(checked);
                        onProgressUpdated(adapter.getCheckedCount());
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != adapter) {
                        // The checked list is captured on the UI thread and reused by both the
                        // background work and the later removeAll.
                        final List<WebViewDownloadInfo> checkedItems = adapter.getCheckedItems();
                        if (null != checkedItems && checkedItems.size() > 0) {
                            // Files, database rows and the UI are handled in that order. The toast
                            // is shown even if isAdded() no longer holds.
                            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (WebViewDownloadInfo info : checkedItems) {
                                        // For each item whose file exists, its whole parent folder
                                        // is removed when that folder exists, otherwise just the
                                        // file. An exception on one item is swallowed, so the rest
                                        // are still processed.
                                        if (!TextUtils.isEmpty(info.getFilePath())) {
                                            try {
                                                File file = new File(info.getFilePath());
                                                if (file.exists()) {
                                                    File parentFile = file.getParentFile();
                                                    if (null != parentFile && parentFile.exists()) {
                                                        FileUtils.deleteFileOrFolder(parentFile);
                                                    } else FileUtils.deleteFileOrFolder(file);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    // Database rows go only after the file loop, and for all
                                    // checked items, including ones without a file path.
                                    DownloadDbHelper.deleteAll(checkedItems);
                                    hostActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                onProgressUpdated(0);
                                                if (null != adapter) {
                                                    adapter.setCheckedCount(0);
                                                }
                                                // Checked items are removed from the in-memory list
                                                // instead of being queried again, and the refresh
                                                // keeps edit mode on. If downloads is already null
                                                // or empty, no refresh happens.
                                                if (null != downloads && downloads.size() > 0) {
                                                    downloads.removeAll(checkedItems);
                                                    refreshView(true, false);
                                                }
                                            }
                                            ToastUtils.show(R.string.delete_finished);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignore repeated share taps within 1.5 seconds
                    if (System.currentTimeMillis() - lastShareTime > 1500 && null != adapter) {
                        final List<WebViewDownloadInfo> checkedItems = adapter.getCheckedItems();
                        if (null != checkedItems && checkedItems.size() > 0) {
                            // The window starts only when there is something to share, so a tap
                            // with no checked items does not block the next one.
                            lastShareTime = System.currentTimeMillis();
                            final ArrayList<File> files = new ArrayList<>();
                            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (WebViewDownloadInfo info : checkedItems) {
                                        if (!TextUtils.isEmpty(info.getFilePath())) {
                                            File file = new File(info.getFilePath());
                                            if (file.exists()) files.add(file);
                                        }
                                    }
                                    // Items whose file no longer exists are skipped; if none
                                    // remain, nothing is tracked or shared. Tracking and the share
                                    // call run on the executor thread, and any exception from them
                                    // is swallowed.
                                    if (files.size() > 0) {
                                        try {
                                            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BD_SHARE);
                                            FileShareHelper.shareFiles(hostActivity, files);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * showEdit is refreshView's resetData. When it is false, setEditMode(true, !reset) shows the
     * button: reset true enters edit mode (done label, top bar shown), and reset false leaves it
     * (edit label, top bar hidden).
     */
    private void showContent(boolean reset, boolean showEdit) {
        if (!isAdded()) return;

        // Setting GONE on a stub that was never inflated does not inflate it.
        emptyStub.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        if (!showEdit) setEditMode(true, !reset);

        // The layout manager and adapter are created once and reused; later loads only swap the
        // list with setItems.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(hostActivity);
            recyclerView.setLayoutManager(layoutManager);
        }
        if (adapter == null) {
            adapter = new DownloadedAdapter(hostActivity, downloads, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(downloads);
        }
    }

    @Override
    public boolean isListEmpty() {
        return downloads == null || downloads.isEmpty();
    }

    /**
     * select turns the adapter's edit mode on or off rather than checking rows. The count is then
     * refreshed and the select-all box is always cleared.
     */
    @Override
    public void setAllSelected(boolean select) {
        if (!isAdded()) return;

        if (null != adapter) {
            adapter.setEditMode(select);
            onProgressUpdated(adapter.getCheckedCount());
        }
        if (selectAllBox != null) selectAllBox.setChecked(false);
    }

    @Override
    public void setTopLayoutVisible(boolean visible) {
        if (isAdded() && topLayout != null) {
            topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * setChecked does not fire the box's click listener, so this only mirrors the state without
     * running adapter.selectAll again.
     */
    @Override
    public void onFullscreenChanged(boolean full) {
        if (isAdded() && selectAllBox != null) {
            selectAllBox.setChecked(full);
        }
    }

    /**
     * Any count above zero enables both buttons and puts the count in their labels; for example, 3
     * formats share_num and delete_num with 3. Zero or less disables both buttons with their plain
     * labels.
     */
    @Override
    public void onProgressUpdated(int counts) {
        if (!isAdded()) return;

        boolean canDel = counts > 0;
        if (null != shareButton) {
            shareButton.setEnabled(canDel);
            shareButton.setBackgroundResource(canDel ? R.drawable.shape_default_btn : R.drawable.shape_default_btn_unable);
            shareButton.setText(canDel ? getString(R.string.share_num, counts) : getString(R.string.share_count));
        }
        if (null != deleteButton) {
            deleteButton.setEnabled(canDel);
            deleteButton.setBackgroundResource(canDel ? R.drawable.shape_default_btn : R.drawable.shape_default_btn_unable);
            deleteButton.setText(canDel ? getString(R.string.delete_num, counts) : getString(R.string.delete));
        }
    }

    //---------------------------------------------------------Event Bus begin
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadEvent(BrowserDownloadEvent event) {
        // Runs on the main thread. A finished download reloads with false, which also returns the
        // edit button to its edit label, and the button counts are zeroed.
        if (null != event && event.isDownloadFinished()) {
            if (isAdded()) {
                loadDownloads(false);
                onProgressUpdated(0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check avoids EventBus's error when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    //---------------------------------------------------------Event Bus end
}
