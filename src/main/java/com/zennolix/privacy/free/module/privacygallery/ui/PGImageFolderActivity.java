/*
 * Shows the folders holding images or videos, chosen by the source_type extra, and opens
 * PGImageCategoryActivity for the tapped folder. FolderPresenter is created in initData, but
 * loading starts in the first onResume. The dataLoaded flag stops coming back to the page from
 * reloading. The adapter arrives through onFolderSelected. setProgressState dismisses the loading
 * popup and shows either the list or the empty-state text chosen in initData.
 */
package com.zennolix.privacy.free.module.privacygallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.widget.LoadingDialog;
import com.zennolix.privacy.free.module.privacygallery.base.BaseTitleActivity;
import com.zennolix.privacy.free.module.privacygallery.callback.PickerCallbacks;
import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageFolder;
import com.zennolix.privacy.free.module.privacygallery.presenter.FolderPresenter;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGFolderAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;

import java.util.List;

public class PGImageFolderActivity extends BaseTitleActivity<FolderPresenter>
        implements PickerCallbacks.FolderSelectListener, BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.tv_text)
    TextView tvText;

    /**
     * Set after the first load request, so later resumes, such as returning from a folder, reuse
     * the existing list.
     */
    private boolean dataLoaded = false;

    private BasePopupView loadingPopup;
    private int sourceType;
    /**
     * Null until onFolderSelected; setProgressState treats null as an empty list.
     */
    private PGFolderAdapter folderAdapter;

    @Override
    public void initData(Bundle savedInstanceState) {
        setTitleText(getString(R.string.pg_app_title));
        // Defaults to 0, which selects the image wording; any other value uses the video wording.
        sourceType = getIntent().getIntExtra("source_type", 0);
        presenter = new FolderPresenter(this);
        if (sourceType == 0) {
            tvText.setText(getString(R.string.pg_no_img_data));
        } else {
            tvText.setText(getString(R.string.pg_no_video_data));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!dataLoaded && presenter != null) {
            presenter.loadFolders(this, sourceType);
            dataLoaded = true;
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pg_folder;
    }


    @Override
    public void onFolderSelected(PGFolderAdapter adapter) {
        this.folderAdapter = adapter;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<ImageFolder> data = adapter.getData();
        if (data != null) {
            Intent intent = new Intent(this, PGImageCategoryActivity.class);
            // The folder's path and name plus the source type become the extras the category page
            // reads.
            intent.putExtra("path", data.get(position).path);
            intent.putExtra("title", data.get(position).name);
            intent.putExtra("source_type", sourceType);
            startActivity(intent);
        }
    }

    @Override
    public void showMessage(String message) {
        LoadingDialog loadingView = new LoadingDialog(this, message);
        // The popup cannot be closed by back or outside taps; setProgressState or onDestroy
        // dismisses it.
        loadingPopup = new XPopup.Builder(this)
                .customAnimator(new com.lxj.xpopup.animator.EmptyAnimator())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(loadingView)
                .show();
    }

    @Override
    public void setProgressState(int state) {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
        // A null adapter, null data or an empty list all count as empty, so the empty-state layout
        // is shown.
        boolean empty = folderAdapter == null || folderAdapter.getData() == null || folderAdapter.getData().isEmpty();
        if (!empty) {
            llEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses only if still on screen, then drops the reference.
        if (loadingPopup != null && loadingPopup.isShow()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }
}
