/*
 * Lists one folder's media in a four-column grid so the user can tick items and hand them to
 * GalleryPresenter for encryption. initData reads the folder path, title and source type from the
 * intent and starts the load; onItemSelected receives the adapter and enables the select-all
 * label. toggleSelectAll, the per-item checkboxes and refreshSelectState keep the selectAll flag
 * and both button labels in step with the adapter's selection. Pressing encrypt gathers the ticked
 * items on an IO thread. It then either opens SD-card authorization, or removes the items from the
 * list and encrypts them. setProgressState(1) ends the page by opening PGMainActivity.
 */
package com.zennolix.privacy.free.module.privacygallery.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.widget.LoadingDialog;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperGridLayoutManager;
import com.zennolix.privacy.free.module.fullscan.SDCardAuthActivity;
import com.zennolix.privacy.free.module.privacygallery.base.BaseTitleActivity;
import com.zennolix.privacy.free.module.privacygallery.callback.GalleryCallbacks;
import com.zennolix.privacy.free.module.privacygallery.presenter.GalleryPresenter;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGCategoryAdapter;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PGImageCategoryActivity extends BaseTitleActivity<GalleryPresenter>
        implements GalleryCallbacks.ItemSelectListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.top_pre)
    TextView mTopPre;
    @BindView(R.id.tv_encrypt)
    TextView mTvEncrypt;

    /**
     * Folder to load, taken from the "path" extra; it stays null if the intent is missing.
     */
    private String imagePath;
    /**
     * Only one loading popup is tracked; showMessage dismisses the previous one before replacing
     * it.
     */
    private BasePopupView loadingPopup;
    /**
     * True while every content item is selected; toggleSelectAll flips it and refreshSelectState
     * recomputes it.
     */
    private boolean selectAll = false;
    /**
     * Null until onItemSelected hands over the adapter; most methods check it before use.
     */
    private PGCategoryAdapter imageAdapter;
    /**
     * Filled on an IO thread by the encrypt job, then read on the main thread and by the SD-card
     * callback. It is cleared at the start of each encrypt press.
     */
    private List<PGMediaItem> selectedList = new ArrayList<>();

    private String folderTitle;
    /**
     * Defaults to 0 when the extra is absent; setProgressState uses it to choose between the image
     * and video success events.
     */
    private int sourceType;


    @Override
    public void initData(Bundle savedInstanceState) {

        // Missing extras leave the path and title null and sourceType at 0.
        Intent intent = getIntent();
        if (intent != null) {
            imagePath = intent.getStringExtra("path");
            folderTitle = intent.getStringExtra("title");
            sourceType = intent.getIntExtra("source_type", 0);
        }
        setTitleText(folderTitle);
        mTvEncrypt.setOnClickListener(this);
        mTopPre.setVisibility(View.VISIBLE);
        mTopPre.setText(getString(R.string.select_all));
        mTopPre.setTextSize(14);
        // Disabled until onItemSelected supplies the adapter, so select-all is not offered before
        // the list exists.
        mTopPre.setEnabled(false);
        presenter = new GalleryPresenter(this);
        // The grid is filled only once onItemSelected receives an adapter.
        presenter.loadGallery(this, imagePath, sourceType);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_image_category;
    }


    @Override
    public void showMessage(String message) {
        // The new loading dialog cannot be closed by back or outside taps, so setProgressState or
        // onDestroy must dismiss it.
        if (loadingPopup != null) loadingPopup.dismiss();
        LoadingDialog loadingView = new LoadingDialog(this, message);
        loadingPopup = new XPopup.Builder(this)
                .customAnimator(new com.lxj.xpopup.animator.EmptyAnimator())
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(loadingView)
                .show();
    }

    @Override
    public void setProgressState(int state) {
        if (loadingPopup != null) loadingPopup.dismiss();
        // Only state 1 counts as success. Any other state only calls dismiss() on the popup.
        if (state == 1) {
            // sourceType 0 logs the image success event; any other value logs the video one.
            if (sourceType == 0) {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_IMG_ADD_SUC);
            } else {
                AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_VIDEO_ADD_SUC);
            }

            if (mTopPre != null) {
                // Stops further select-all clicks while the page closes.
                mTopPre.setClickable(false);
            }
            ToastUtils.show(R.string.encrypt_suc);
            startActivity(new Intent(this, PGMainActivity.class));
            finish();
        }
    }

    /**
     * Counts the content items (type 1) of the adapter.
     */
    public int getSelectedCount() {
        int selectNum = 0;
        if (imageAdapter != null) {
            for (PGMediaItem info : imageAdapter.getData()) {
                if (info.getItemType() == 1) {
                    selectNum++;
                }
            }
        }
        return selectNum;
    }

    @Override
    public void onItemSelected(PGCategoryAdapter adapter) {
        imageAdapter = adapter;
        // Four columns, vertical, not reversed.
        WrapperGridLayoutManager layoutManager = new WrapperGridLayoutManager(this, 4, RecyclerView.VERTICAL, false);
        adapter.setOnItemChildClickListener(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // A null or empty data list shows the no-content layout in the recycler's parent instead
        // of a blank grid.
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            adapter.setEmptyView(R.layout.no_notifi_layout, (ViewGroup) mRecyclerView.getParent());
        }
        // From here on, select-all has an adapter to work on.
        mTopPre.setEnabled(true);
    }


    /**
     * Sets every content item to the opposite of selectAll, updates the labels, then flips the
     * flag. Example with 5 content items and selectAll false: all five become selected and both
     * counts are 5. The label then reads cancel-select-all, encrypt shows 5, and selectAll becomes
     * true. A second press deselects all, passes 0 and 5, and restores select-all and plain
     * encrypt.
     */
    public void toggleSelectAll() {
        int selectNum = 0;
        List<PGMediaItem> list = null;
        if (imageAdapter != null) {
            list = imageAdapter.getData();
            if (list != null && list.size() > 0) {
                for (PGMediaItem info : list) {
                    // Only type 1 items change; items of other types keep their state.
                    if (info.getItemType() == 1) {
                        info.setSelected(!selectAll);
                    }
                }
            }
        }

        // getSelectedCount returns the number of type 1 items, which equals the ticked count right
        // after selecting all.
        selectNum = getSelectedCount();
        int unSelectNum = selectAll ? 0 : selectNum;
        updateSelectButtons(unSelectNum, selectNum);
        selectAll = !selectAll;
        // Redraws every checkbox from the new selected flags.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * The callback goes into a static field of SDCardAuthActivity before that page starts, so the
     * page can report back. On grant the loading popup returns and the items in selectedList are
     * removed and encrypted. On denial nothing changes, and no popup is showing.
     */
    public void openSdCardAuth() {
        SDCardAuthActivity.callback = new SDCardAuthActivity.AuthCallback() {
            @Override
            public void onGranted() {
                showMessage(MyApplication.getInstance().getString(R.string.file_encrypting));
                if (selectedList.size() > 0) {
                    deleteItems(selectedList);
                }

            }

            @Override
            public void onDenied() {
            }
        };
        startActivity(new Intent(this, SDCardAuthActivity.class));
    }

    /**
     * unSelectNum is the ticked count and selectNum the number of content items. Equal counts show
     * cancel-select-all, otherwise select-all. A ticked count above zero shows encrypt with that
     * number; zero shows plain encrypt. With no content items both are 0, so the label reads
     * cancel-select-all.
     */
    private void updateSelectButtons(int unSelectNum, int selectNum) {
        mTopPre.setText(getString(unSelectNum == selectNum ? R.string.cancle_select_all : R.string.select_all));
        mTvEncrypt.setText((unSelectNum > 0) ?
                getString(R.string.encrypt_num, unSelectNum) : getString(R.string.encrypt));
    }


    @Override
    public void onClick(View v) {
        // The base class handles its clicks first; only the select-all label is handled here,
        // while back and encrypt are handled in onViewClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_pre:
                toggleSelectAll();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.top_back: {
                finish();
                break;
            }
            case R.id.tv_encrypt: {
                // Without an adapter, or with an empty list, the press does nothing and no popup
                // appears.
                if (imageAdapter != null) {
                    final List<PGMediaItem> items = imageAdapter.getData();
                    // Cleared before the background job refills it, so each press acts only on the
                    // current selection.
                    selectedList.clear();
                    if (items != null && items.size() > 0) {
                        showMessage(MyApplication.getInstance().getString(R.string.file_encrypting));
                        // Scanning and the SD-card check run on an IO thread; the result is
                        // handled on the main thread.
                        Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> e) {
                                // collect the selected items and check whether any lies on an external SD card needing access
                                boolean isSdcardSelected = false;
                                for (PGMediaItem info : items) {
                                    if (info.getItemType() == 1 && info.isSelected()) {
                                        selectedList.add(info);
                                        if (!isSdcardSelected && FileUtils.isOnExtSdCard(new File(info.getImageItem().path)) && FileUtils.checkFolder() == 2) {
                                            isSdcardSelected = true;
                                        }
                                    }
                                }
                                // Nothing is emitted once the subscription has been disposed.
                                if (!e.isDisposed()) {
                                    e.onNext(isSdcardSelected);
                                    e.onComplete();
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean sdCard) {
                                        if (selectedList.size() > 0) {
                                            if (sdCard) {
                                                // State 0 is not success, so it only calls
                                                // dismiss() on the popup before the auth page or
                                                // the toast.
                                                setProgressState(0);
                                                openSdCardAuth();
                                            } else {
                                                // No ticked item needs SD-card access, so the items
                                                // leave the list and are encrypted at once.
                                                deleteItems(selectedList);
                                            }
                                        } else {
                                            // Nothing was ticked: close the popup and ask the user
                                            // to choose files.
                                            setProgressState(0);
                                            ToastUtils.show(getString(R.string.choice_decrypt_file));
                                        }
                                    }
                                });
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<PGMediaItem> data = adapter.getData();
        int viewId = view.getId();
        // Only the checkbox child is handled; its checked state becomes the item's selected flag.
        if (viewId == R.id.checkbox) {
            boolean select = ((CheckBox) view).isChecked();
            if (data != null) {

                // Any manual tick ends select-all mode; refreshSelectState sets it back if every
                // content item ends up ticked.
                if (selectAll) {
                    selectAll = !selectAll;
                }
                // Positions outside the data list are ignored, but the labels are still refreshed.
                if (position >= 0 && position < data.size()) {
                    data.get(position).setSelected(select);
                }
            }
            refreshSelectState();
        }
    }

    /**
     * The chosen items are removed from the list returned by getData() before the presenter encrypts
     * them. An empty list only does the removal.
     */
    public void deleteItems(List<PGMediaItem> selectedItems) {
        if (imageAdapter != null) {
            imageAdapter.getData().removeAll(selectedItems);
            if (selectedItems.size() > 0) {
                presenter.encryptSelected(selectedItems);
            }
        }
    }

    /**
     * Counts ticked content items (unSelectNum) against all content items (audioSelectNum).
     * Example: 3 of 5 ticked gives selectAll false, the select-all label and encrypt with 3; 5 of
     * 5 gives selectAll true and the cancel label. Without an adapter nothing changes.
     */
    private void refreshSelectState() {
        int audioSelectNum = 0;
        List<PGMediaItem> selected = null;
        if (imageAdapter != null) {
            int unSelectNum = 0;
            selected = imageAdapter.getData();
            for (PGMediaItem info : selected) {
                if (info.getItemType() == 1) {
                    if (info.isSelected()) {
                        unSelectNum++;
                    }
                }
            }
            audioSelectNum = getSelectedCount();
            selectAll = unSelectNum == audioSelectNum ? true : false;
            updateSelectButtons(unSelectNum, audioSelectNum);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup only if it is still showing, so a page closed during encryption
        // leaves none behind.
        if (loadingPopup != null && loadingPopup.isShow()) {
            loadingPopup.dismiss();
            loadingPopup = null;
        }
    }
}
