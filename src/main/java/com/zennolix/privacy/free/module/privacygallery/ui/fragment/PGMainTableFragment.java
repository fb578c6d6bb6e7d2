/*
 * Shows one grid of gallery images (sourceType 0) or videos (other values), lets the user select
 * entries and starts decrypt, delete or other actions on them. initData creates GalleryPresenter2,
 * which asks for a load and later hands back a ready adapter through onFolderChosen. Selection
 * lives in each PGMediaItem's selected flag; this fragment counts it and reports it to the host
 * PGMainActivity through updateSelectionUi, setEditMode and updateTopBar. confirmOperation
 * collects the selected entries, and depending on the operation shows a confirmation first, then
 * passes the files back to the presenter. Any dialogs still open are dismissed in onDestroyView.
 */
package com.zennolix.privacy.free.module.privacygallery.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.widget.DialogFactory;
import com.zennolix.privacy.free.common.widget.layoutmanager.WrapperGridLayoutManager;
import com.zennolix.privacy.free.module.privacygallery.base.BaseFragment;
import com.zennolix.privacy.free.module.privacygallery.callback.ListCallbacks.PhotoListView;
import com.zennolix.privacy.free.module.privacygallery.presenter.GalleryPresenter2;
import com.zennolix.privacy.free.module.privacygallery.ui.PGMainActivity;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGImageAdapter;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;
import com.zennolix.privacy.free.module.privacygallery.ui.widget.PGdeleteDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PGMainTableFragment extends BaseFragment<GalleryPresenter2> implements PhotoListView, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Stays null until onFolderChosen runs, which is why every method that reads it checks for
     * null first.
     */
    private PGImageAdapter adapter;

    private int sourceType;

    private Dialog confirmDialog;
    /**
     * Created by showMessage and dismissed by setProgressState; each showMessage replaces the
     * previous reference.
     */
    private Dialog loadingDialog;

    private BasePopupView popupView;

    /**
     * sourceType is stored under "source_type", the key initData reads back (defaulting to 0).
     */
    public static PGMainTableFragment newInstance(int sourceType) {
        PGMainTableFragment fragment = new PGMainTableFragment();
        Bundle args = new Bundle();
        args.putInt("source_type", sourceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_table, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on the arguments Bundle set by newInstance.
        sourceType = getArguments().getInt("source_type", 0);
        presenter = new GalleryPresenter2(this);
        if (presenter != null) {
            presenter.loadItems(sourceType);
        }
    }

    @Override
    public void onFolderChosen(PGImageAdapter adapter) {
        // The presenter supplies the adapter. The fragment attaches the child-click listener, the
        // layout manager and the empty view.
        this.adapter = adapter;
        this.adapter.setOnItemChildClickListener(this);
        // The 4 columns match the spans PGMediaItem computes: 4 for type 0 entries (a full row)
        // and 1 for type 1 entries.
        WrapperGridLayoutManager manager = new WrapperGridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        updateEmptyView(adapter);
    }

    /**
     * With no data, installs an empty view whose text depends on sourceType. It then tells the
     * host whether the top bar should be enabled; count covers every row, type 0 rows included.
     */
    private void updateEmptyView(PGImageAdapter adapter) {
        int count = 0;
        if (adapter.getData() == null || adapter.getData().size() == 0) {
            // The parent is passed only for layout params. false keeps the view unattached until
            // it is handed to adapter.setEmptyView.
            View emptyView = getLayoutInflater().inflate(R.layout.no_notifi_layout, (ViewGroup) mRecyclerView.getParent(), false);
            TextView textView = emptyView.findViewById(R.id.tv_text);
            if (sourceType == 0)
                textView.setText(getString(R.string.pg_no_img_data));
            else textView.setText(getString(R.string.pg_no_video_data));
            adapter.setEmptyView(emptyView);
        } else {
            count = adapter.getData().size();
        }
        // isAdded and the null check keep the PGMainActivity cast from running after the fragment
        // has left its activity.
        if (isAdded() && getActivity() != null) {
            ((PGMainActivity) getActivity()).updateTopBar(count > 0);
        }

    }

    @Override
    public void showItems(List<PGMediaItem> items) {
        if (adapter != null) {
            updateEmptyView(adapter);
        }
    }

    @Override
    public void showProgress() {
        // showProgress and hideProgress both ask the presenter to reload the current sourceType.
        if (presenter != null) {
            presenter.loadItems(sourceType);
        }
    }

    @Override
    public void hideProgress() {
        if (presenter != null) {
            presenter.loadItems(sourceType);
        }
    }

    @Override
    public void showMessage(String msg) {
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), msg);
    }

    @Override
    public void setProgressState(int state) {
        // The state value is ignored; this only dismisses the dialog created by showMessage.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Returns (selected type 1 rows, all type 1 rows). For example, 10 entries made of 2 type 0
     * rows and 8 type 1 rows with 3 selected give (3, 8).
     */
    public Pair<Integer, Integer> getSelectionCount() {
        int selectCount = 0;
        int count = 0;
        if (adapter != null) {
            List<PGMediaItem> files = adapter.getData();
            for (PGMediaItem item : files) {
                if (item.getItemType() == 1) {
                    count++;
                    if (item.isSelected()) {
                        selectCount++;
                    }
                }
            }
        }
        Pair<Integer, Integer> selectionCount = Pair.create(selectCount, count);
        return selectionCount;
    }

    /**
     * Operation 1 asks for confirmation in a delete popup and operation 0 in a decrypt dialog. Any
     * other value runs at once, with no analytics. Empty data does nothing, and data with nothing
     * selected shows a toast.
     */
    public void confirmOperation(int operation) {
        if (adapter != null) {
            List<PGMediaItem> files = adapter.getData();
            final List<PGMediaItem> selectedFile = new ArrayList<>();
            // Both lists are filled in the same loop, so index i in fileSelect is the file of
            // index i in selectedFile.
            final List<File> fileSelect = new ArrayList<>();
            if (files != null && files.size() > 0) {
                for (PGMediaItem item : files) {
                    if (item.getItemType() == 1 && item.isSelected()) {
                        selectedFile.add(item);
                        // Selected type 1 rows must carry an ImageItem, because its path is read
                        // with no null check.
                        String path = item.getImageItem().path;
                        fileSelect.add(new File(path));
                    }
                }
                if (selectedFile.size() > 0) {
                    if (operation == 1) { //删除提醒
                        String title;
                        if (sourceType == 0) {
                            // The title is built with the number of selected entries as its format
                            // argument.
                            title = MyApplication.getContext().getString(R.string.pictures_have_been_selected,
                                    selectedFile.size());
                        } else {
                            title = MyApplication.getContext().getString(R.string.videos_have_been_selected,
                                    selectedFile.size());
                        }
                        PGdeleteDialog deleteDialog = new PGdeleteDialog(getContext(), new PGdeleteDialog.OnDeleteListener() {
                            @Override
                            public void onConfirm() {
                                // This runs only when the popup's Delete button is pressed. The
                                // delete event is tracked even if presenter is null.
                                if (presenter != null) {
                                    ((GalleryPresenter2) presenter).performAction(getActivity(), fileSelect, selectedFile, operation);
                                }
                                if (sourceType == 0) {
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_IMG_DELETE);
                                } else {
                                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_VIDEO_DELETE);
                                }
                            }
                        }, title);
                        // The popup is kept so onDestroyView() can dismiss it.
                        popupView = new XPopup.Builder(getContext())
                                .asCustom(deleteDialog).show();
                    } else if (operation == 0) { //解密提醒
                        // The confirm button routes to runOperation and cancel has no listener.
                        // The dialog is kept so onDestroyView can dismiss it.
                        confirmDialog = DialogFactory.createCommonDialog(getActivity(),
                                getString(R.string.tip),
                                0,
                                getString(R.string.dialog_decrypt_file_desc),
                                getString(R.string.sure),
                                getString(R.string.cancel_text),
                                v -> runOperation(fileSelect, selectedFile, operation, v), null);
                    } else {
                        if (presenter != null) {
                            ((GalleryPresenter2) presenter).performAction(getActivity(), fileSelect, selectedFile, operation);
                        }
                    }
                } else {
                    //未选中项提示
                    ToastUtils.show(MyApplication.getContext().getString(R.string.choice_decrypt_file));
                }
            }
        }
    }

    /**
     * The clicked view is not used. This performs the action, then records a decrypt event chosen
     * by sourceType.
     */
    private void runOperation(List<File> fileSelect, List<PGMediaItem> item, int operation, View view) {
        if (presenter != null) {
            ((GalleryPresenter2) presenter).performAction(getActivity(), fileSelect, item, operation);
        }
        if (sourceType == 0) {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_IMG_DECRYPT);
        } else {
            AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_PG_VIDEO_DECRYPT);
        }
    }

    @Override
    public void onDestroyView() {
        // Dialogs are dismissed before super.onDestroyView(). loadingDialog is cleared only if it
        // was showing, and confirmDialog keeps its reference.
        if (popupView != null) {
            popupView.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        PGMainActivity mainActivity = (PGMainActivity) getActivity();
        if (mainActivity != null) {
            if (isVisibleToUser && adapter != null) { //可见
                List<PGMediaItem> items = adapter.getData();
                boolean hasFile = false;
                if (items != null && items.size() > 0) {
                    hasFile = true;
                }
                mainActivity.updateTopBar(hasFile);
            } else {
                mainActivity.updateTopBar(false);
            }
        }
    }

    /**
     * Applies the host's edit mode to every type 1 row: mode 2 selects all, every other mode
     * clears the selection, and rows are editable unless the mode is 0. With 8 media rows, mode 1
     * reports (0, 8).
     */
    public void updateSelectionState() {
        int checkingBoxStatus = 0;
        PGMainActivity mainActivity = (PGMainActivity) getActivity();
        if (adapter != null && mainActivity != null) {
            // Returns before changing items so that a destroyed activity is never updated.
            if (mainActivity.isDestroyed()) {
                return;
            }
            int editMode = mainActivity.getEditMode();
            if (editMode == 2) {
                checkingBoxStatus = 1;
            }
            List<PGMediaItem> items = adapter.getData();
            // With an empty list, neither the host UI nor the adapter is refreshed.
            if (items != null && items.size() > 0) {
                for (PGMediaItem item : items) {
                    if (item.getItemType() == 1) {
                        if (checkingBoxStatus == 1) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }
                        item.setEditable(editMode != 0);
                    }
                }
                Pair<Integer, Integer> selectionCount = getSelectionCount();
                // In mode 2 both values sent are selectionCount.second; otherwise the first value
                // is 0.
                mainActivity.updateSelectionUi(Pair.create(checkingBoxStatus == 1 ? selectionCount.second : 0, selectionCount.second));
                // Redraws every row so the new selected and editable flags appear.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after a result for request code 110; other request codes are ignored.
        if (requestCode == 110 && presenter != null) {
            presenter.loadItems(sourceType);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from the adapter parameter, not the field.
        List<PGMediaItem> items = adapter.getData();
        PGMediaItem item;
        if (view.getId() == R.id.checkbox) { //选择状态改变
            boolean src = ((CheckBox) view).isChecked();
            if (items != null) {
                item = items.get(position);
                item.setSelected(src);
            }

            PGMainActivity mainActivity = (PGMainActivity) getActivity();
            if (mainActivity != null) {
                if (mainActivity.isDestroyed()) {
                    return;
                }
                Pair<Integer, Integer> selectionCount = getSelectionCount();
                int state = 1;
                if (selectionCount.first.equals(selectionCount.second)) {
                    state = 2;
                }
                mainActivity.setEditMode(state);
                mainActivity.updateSelectionUi(selectionCount);
            }
        }
    }
}
