/*
 * Lists the files of one DeepCleanType vertically for selection before cleaning. onCreate reads
 * the arguments, and onActivityCreated binds the list and calls loadJunkFiles. That method copies
 * and sorts the files newest first on a background executor, unchecks them, then creates or
 * refreshes the FileAdapter on the UI thread. Disabling lazy load selects every file, enabling it
 * clears the selection, and getItems returns the checked files.
 */
package com.zennolix.privacy.free.module.appclean.junk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseLazyFragment;
import com.zennolix.privacy.free.bean.DeepCleanType;
import com.zennolix.privacy.free.bean.FileInfoBean;
import com.zennolix.privacy.free.module.appclean.adapter.FileAdapter;
import com.ralrilor.app.commonlib.executor.AppExecutors;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class JunkFileFragment extends BaseLazyFragment {
    private TextView emptyView;
    private FileAdapter adapter;
    private RecyclerView recyclerView;
    private DeepCleanType deepCleanType;
    private List<FileInfoBean> junkFiles;
    /**
     * Passed through to FileAdapter. It comes from the "type" argument, and Bundle.getInt gives 0
     * when that key is absent.
     */
    private int type;

    /**
     * The type travels as a serializable argument under "data" and is read back in onCreate.
     */
    public static JunkFileFragment newInstance(DeepCleanType data) {
        JunkFileFragment fragment = new JunkFileFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_select_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments are read here, before onActivityCreated, so deepCleanType is set by the
            // time loading starts.
            type = getArguments().getInt("type");
            deepCleanType = (DeepCleanType) getArguments().getSerializable("data");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        loadJunkFiles();
    }

    private void initViews(View mainView) {
        recyclerView = mainView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        emptyView = mainView.findViewById(R.id.tv_empty);
    }

    @Override
    public void disableLazyLoad() {
        super.disableLazyLoad();
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    @Override
    public void enableLazyLoad() {
        super.enableLazyLoad();
        if (adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public List getItems() {
        // Returns an empty list until the adapter exists, so callers never receive null.
        if (adapter == null) {
            return new ArrayList<>();
        }
        return adapter.getCheckedFiles();
    }

    public void loadJunkFiles() {
        AppExecutors.getInstance().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Copies the type's list so sorting does not reorder the DeepCleanType's own
                // files.
                junkFiles = new ArrayList<>(deepCleanType.getJunkFiles());
                if (junkFiles != null && junkFiles.size() > 0) {
                    Collections.sort(junkFiles, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByCreateTime((FileInfoBean) o1, (FileInfoBean) o2);
                        }

                        // Newest first: create times 300, 100 and 200 sort to 300, 200, 100, and
                        // ties compare as 0.
                        public int compareByCreateTime(FileInfoBean file, FileInfoBean file1) {
                            if (file.getCreateTime() > file1.getCreateTime()) {
                                return -1;
                            } else if (file.getCreateTime() == file1.getCreateTime()) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                } else {
                    junkFiles = new ArrayList<>();
                }
                showItems(junkFiles);
            }
        });
    }

    private void showItems(final List<FileInfoBean> junkFiles) {
        // Unchecks each file so a fresh load starts with nothing selected. The copy holds the same
        // FileInfoBean objects, so this also clears their flags in the DeepCleanType. It runs on
        // the background thread before the UI hand-off.
        for (FileInfoBean file : junkFiles) {
            file.setChecked(false);
        }
        hostActivity.runOnUiThread(() -> bindAdapter(junkFiles));

    }

    /**
     * The first call creates the adapter with the current type; later calls only swap its file
     * list.
     */
    private void bindAdapter(List junkFiles) {
        if (adapter == null) {
            adapter = new FileAdapter(hostActivity, junkFiles, type);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setFiles(junkFiles);
        }
        setEmptyVisible(junkFiles.size() == 0);
    }

    private void setEmptyVisible(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

}
