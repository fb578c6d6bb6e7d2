/*
 * Shows unfinished browser downloads as a selectable list whose only action is delete. The
 * database query runs in onActivityCreated and is written straight into downloads on the executor
 * thread; loadDownloads only renders that list, choosing showContent or showEmptyState. The
 * fragment is passed to the adapter as both its PositionListener and BrowserStateListener.
 * onProgressUpdated drives the delete button, and onPositionSelected sets the host's first tab
 * title. Delete cancels tasks, removes files and rows and calls DownloadManager.startNext, then
 * trims the in-memory list and renders it again.
 */
package com.zennolix.privacy.free.module.browser.download2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.widget.ExpandClickCheckBox;
import com.zennolix.privacy.free.module.browser.BrowserDownloadActivity;
import com.zennolix.privacy.free.module.browser.adapter.DownloadingAdapter;
import com.zennolix.privacy.free.module.browser.callback.BrowserStateListener;
import com.zennolix.privacy.free.module.browser.callback.PositionListener;
import com.zennolix.privacy.free.module.browser.download.DownloadDbHelper;
import com.zennolix.privacy.free.module.browser.download.DownloadManager;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.io.File;
import java.util.List;

public class DownloadingFragment extends BaseDownloadFragment implements PositionListener, BrowserStateListener {

    private RecyclerView recyclerView;
    private DownloadingAdapter adapter;
    private LinearLayout contentLayout;
    private LinearLayout topLayout;
    private TextView deleteButton;
    private ExpandClickCheckBox selectAllBox;
    private ViewStub emptyStub;
    private boolean stubInflated = false;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    /**
     * Assigned on the executor thread in onActivityCreated; after that it is changed only on the
     * UI thread, by delete.
     */
    private List<WebViewDownloadInfo> downloads;

    public static DownloadingFragment newInstance() {
        return new DownloadingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_browser_downloading;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews(getView());

        // The query runs on the executor. The UI is built from the posted runnable only while isAdded()
        // holds.
        AppExecutors.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                downloads = DownloadDbHelper.queryUnfinished();
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Passing false renders without entering edit mode, so a non-empty list
                        // shows the edit label with the top bar hidden.
                        if (isAdded()) loadDownloads(false);
                    }
                });
            }
        });
    }

    private void bindViews(View rootView) {
        if (null != rootView) {
            contentLayout = rootView.findViewById(R.id.ll_content);
            topLayout = rootView.findViewById(R.id.ll_top);
            selectAllBox = rootView.findViewById(R.id.cb_select_all);
            recyclerView = rootView.findViewById(R.id.recycler_view);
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
                        final List<WebViewDownloadInfo> checkedItems = adapter.getCheckedItems();
                        if (null != checkedItems && checkedItems.size() > 0) {
                            AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (WebViewDownloadInfo info : checkedItems) {
                                        // Each task is cancelled through DownloadManager before
                                        // its files are deleted; items without a task id skip the
                                        // cancel.
                                        String taskId = info.getTaskId();
                                        if (!TextUtils.isEmpty(taskId)) {
                                            DownloadManager.getInstance().cancel(taskId, true);
                                        }
                                        if (!TextUtils.isEmpty(info.getFilePath())) {
                                            try {
                                                File file = new File(info.getFilePath());
                                                if (file.exists()) {
                                                    // An existing file's parent folder is deleted when
                                                    // that folder exists, otherwise just the file.
                                                    // Errors on one item are swallowed.
                                                    File parentFile = file.getParentFile();
                                                    if (null != parentFile && parentFile.exists()) {
                                                        FileUtils.deleteFileOrFolder(parentFile);
                                                    } else FileUtils.deleteFileOrFolder(file);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    // Rows are deleted for every checked item, then startNext is
                                    // called once for the whole batch, all still on the executor.
                                    DownloadDbHelper.deleteAll(checkedItems);
                                    DownloadManager.getInstance().startNext();
                                    hostActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                onProgressUpdated(0);
                                                if (null != adapter) {
                                                    adapter.setCheckedCount(0);
                                                }
                                                // loadDownloads(true) re-renders in edit mode with
                                                // the done label, and onPositionSelected then titles
                                                // the tab from what is left. Deleting 1 of 3 gives a
                                                // title with 2; deleting all 3 shows the empty view
                                                // and the plain title.
                                                if (null != downloads && downloads.size() > 0) {
                                                    downloads.removeAll(checkedItems);
                                                    loadDownloads(true);
                                                    onPositionSelected(downloads.size());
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
        }
    }

    /**
     * reset is passed on to showContent. With no rows, the empty view is shown and edit state is
     * cleared regardless of reset.
     */
    protected void loadDownloads(boolean reset) {
        if (!isAdded()) return;

        if (downloads != null && downloads.size() > 0) {
            showContent(reset);
        } else {
            if (adapter != null) adapter.setItems(downloads);
            showEmptyState();
        }
    }

    private void showEmptyState() {
        if (!isAdded()) return;

        // The delete button is hidden along with the list, and setEditMode(false, false) below
        // hides the host's right button and clears edit mode.
        if (deleteButton != null) deleteButton.setVisibility(View.GONE);
        if (emptyStub != null) {
            if (stubInflated) {
                emptyStub.setVisibility(View.VISIBLE);
            } else {
                emptyStub.inflate();
            }
        }
        if (contentLayout != null) contentLayout.setVisibility(View.GONE);

        if (emptyText == null) {
            if (getView() != null) {
                emptyText = getView().findViewById(R.id.tv_desc);
                emptyText.setText(R.string.no_downloading_task);
            }
        } else {
            emptyText.setText(R.string.no_downloading_task);
        }
        setEditMode(false, false);
    }

    private void showContent(boolean reset) {
        if (!isAdded()) return;

        if (emptyStub != null) emptyStub.setVisibility(View.GONE);
        if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
        // reset true enters edit mode (done label, top bar shown); false leaves it, with the edit
        // label and the top bar hidden.
        setEditMode(true, !reset);

        if (recyclerView != null) {
            // The layout manager and adapter are built once, and later calls only swap the list.
            // Nothing is built if the recycler view was not found.
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(hostActivity);
                recyclerView.setLayoutManager(layoutManager);
            }
            if (adapter == null) {
                adapter = new DownloadingAdapter(hostActivity, downloads, this, this);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setItems(downloads);
            }
        }
    }

    @Override
    public boolean isListEmpty() {
        return downloads == null || downloads.isEmpty();
    }

    /**
     * select switches the adapter's edit mode and shows the delete button only while edit mode is
     * on. The select-all box is always cleared.
     */
    @Override
    public void setAllSelected(boolean select) {
        if (!isAdded()) return;

        if (null != adapter) {
            adapter.setEditMode(select);
            onProgressUpdated(adapter.getCheckedCount());
        }
        if (null != selectAllBox) selectAllBox.setChecked(false);
        if (null != deleteButton) deleteButton.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTopLayoutVisible(boolean visible) {
        if (isAdded() && null != topLayout) {
            topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * setChecked does not fire the click listener, so adapter.selectAll is not run again.
     */
    @Override
    public void onFullscreenChanged(boolean full) {
        if (isAdded() && selectAllBox != null) {
            selectAllBox.setChecked(full);
        }
    }

    /**
     * position is used as a count. Zero or less shows the empty view and the plain first-tab
     * title; any other value is formatted into downloading_title.
     */
    @Override
    public void onPositionSelected(int position) {
        if (position <= 0) {
            showEmptyState();
            if (isAdded() && hostActivity instanceof BrowserDownloadActivity) {
                ((BrowserDownloadActivity) hostActivity).setTabTitle(0, getString(R.string.downloading_title2));
            }
        } else if (isAdded() && hostActivity instanceof BrowserDownloadActivity) {
            ((BrowserDownloadActivity) hostActivity).setTabTitle(0, getString(R.string.downloading_title, position));
        }
    }

    /**
     * Only the delete button is updated here. Above zero it is enabled and labelled with the
     * count; otherwise it is disabled with the plain label.
     */
    @Override
    public void onProgressUpdated(int counts) {
        if (!isAdded()) return;

        boolean canDel = counts > 0;
        if (null != deleteButton) {
            deleteButton.setEnabled(canDel);
            deleteButton.setBackgroundResource(canDel ? R.drawable.shape_default_btn : R.drawable.shape_default_btn_unable);
            deleteButton.setText(canDel ? getString(R.string.delete_num, counts) : getString(R.string.delete));
        }
    }
}
