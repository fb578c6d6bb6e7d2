/*
 * Shows the files of one DeepCleanType as a four-column picture grid, grouped under date headers,
 * so the user can pick files to clean. onActivityCreated binds the views, reads the type from the
 * "data" argument and starts loading. buildItems runs on a background executor and builds header
 * and file items; bindAdapter then runs on the UI thread to create or refresh the SelectPicAdapter
 * and toggle the empty text. Disabling lazy load selects all pictures, and enabling it clears the
 * selection.
 */
package com.zennolix.privacy.free.module.appclean.junk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseLazyFragment;
import com.zennolix.privacy.free.bean.DeepCleanType;
import com.zennolix.privacy.free.bean.FileInfoBean;
import com.zennolix.privacy.free.bean.SelectPicAdapterBean;
import com.zennolix.privacy.free.module.appclean.adapter.SelectPicAdapter;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.utils.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatePhotoFragment extends BaseLazyFragment {
    private TextView emptyView;
    private SelectPicAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Filled on the background thread, then handed to the adapter on the UI thread.
     */
    private List<SelectPicAdapterBean> items = new ArrayList<>();
    private DeepCleanType deepCleanType;


    public static DatePhotoFragment newInstance(DeepCleanType data) {
        DatePhotoFragment fragment = new DatePhotoFragment();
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
    public List<SelectPicAdapterBean> getItems() {
        if (adapter == null) {
            return new ArrayList<>();
        }
        return adapter.getCheckedItems();
    }


    @Override
    public void disableLazyLoad() {
        super.disableLazyLoad();
        if (adapter != null) {
            adapter.selectAllPictures();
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        // The argument must be read before loadJunkFiles, because buildItems dereferences
        // deepCleanType.
        if (getArguments() != null) {
            deepCleanType = (DeepCleanType) getArguments().getSerializable("data");
        }
        loadJunkFiles();
    }

    private void initViews(View mainView) {
        recyclerView = mainView.findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        emptyView = mainView.findViewById(R.id.tv_empty);
    }

    public void loadJunkFiles() {
        AppExecutors.getInstance().backgroundExecutor().execute(() -> buildItems() );
    }

    // Groups the files by their formatted creation date, newest first, with a header item per date
    private void buildItems() {
        // Copies the list so sorting leaves the DeepCleanType's own order untouched.
        List<FileInfoBean> cacheFiles = new ArrayList<>(deepCleanType.getJunkFiles());
        if (cacheFiles.size() > 0) {
            Collections.sort(cacheFiles, (file, file1) -> compareByCreateTime(file, file1));
            // Each file whose formatted date differs from the previous file's starts a new header.
            // Dates A, A, B produce header A, file, file, header B, file.
            String lastDate = "";
            for (FileInfoBean fileBean : cacheFiles) {
                String createDate = DateUtils.formatDateDotSeconds(fileBean.getCreateTime());
                if (TextUtils.equals(createDate, lastDate)) {
                    items.add(new SelectPicAdapterBean(fileBean));
                    continue;
                }
                items.add(new SelectPicAdapterBean(createDate));
                items.add(new SelectPicAdapterBean(fileBean));
                lastDate = createDate;
            }
        } else {
            items = new ArrayList<>();
        }
        showItems(items);
    }

    /**
     * Sorts in descending order: create times 300, 100 and 200 end up as 300, 200, 100, and equal
     * times compare as 0.
     */
    private static int compareByCreateTime(FileInfoBean file, FileInfoBean file1) {
        if (file.getCreateTime() > file1.getCreateTime()) {
            return -1;
        } else if (file.getCreateTime() == file1.getCreateTime()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Posts to the UI thread because the grid and empty view may only be touched there.
     */
    private void showItems(final List<SelectPicAdapterBean> items) {
        hostActivity.runOnUiThread(() -> bindAdapter(items));

    }

    /**
     * The first call creates the adapter and attaches it; later calls only replace its items.
     */
    private void bindAdapter(List items) {
        if (adapter == null) {
            adapter = new SelectPicAdapter(hostActivity, items);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setItems(items);
        }
        setEmptyVisible(items.size() == 0);
    }

    private void setEmptyVisible(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

}
