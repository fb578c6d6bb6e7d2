/*
 * Loads the media folders of one media type through FolderLoader and shows them in a folder list
 * adapter. loadFolders posts a loading message. When the callback brings a non-empty result, it
 * copies the list and either creates the adapter and hands it to the view, or refreshes the
 * existing one. The view's progress state is set to 0 whether or not any folders came back.
 */
package com.zennolix.privacy.free.module.privacygallery.presenter;

import androidx.fragment.app.FragmentActivity;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.privacygallery.base.BasePresenter;
import com.zennolix.privacy.free.module.privacygallery.callback.PickerCallbacks;
import com.zennolix.privacy.free.module.privacygallery.model.FolderLoader;
import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageFolder;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGFolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class FolderPresenter extends BasePresenter<PickerCallbacks.FolderSelectListener> {
    private FolderLoader model;
    /**
     * Created on the first non-empty result and reused afterwards, so the view receives it only
     * once.
     */
    private PGFolderAdapter adapter;

    public FolderPresenter(PickerCallbacks.FolderSelectListener view) {
        super(view);
        model = new FolderLoader();
    }

    public void loadFolders(FragmentActivity activity, int mediaType) {
        // Uses view without a null check, unlike the callback below, so the view must be attached
        // when loadFolders is called.
        view.showMessage(MyApplication.getContext().getString(R.string.loading_data));
        model.loadFolders(activity,mediaType,null,new FolderLoader.FolderListener() {
            @Override
            public void onFoldersLoaded(List<ImageFolder> folders) {
                // A null or empty result leaves the current adapter as it was.
                if (folders != null && folders.size() > 0) {
                    // Copies the result into a new list, so the adapter does not hold the loader's
                    // list.
                    List<ImageFolder> imageFolder = new ArrayList<>();
                    imageFolder.addAll(folders);
                    showFolders(imageFolder);
                }
                if (view != null) {
                    view.setProgressState(0);
                }
            }
        });
    }

    private void showFolders(final List<ImageFolder> imageFolders) {
        if (adapter == null) {
            adapter = new PGFolderAdapter(R.layout.item_pg_folder, imageFolders);
            view.onFolderSelected(adapter);
        } else {
            // Later loads replace the contents without calling onFolderSelected again.
            adapter.updateFolders(imageFolders);
        }

    }

}
