/*
 * Declares what a photo list view must handle: the chosen folder adapter, the built media items to
 * display, and showing or hiding progress around loading.
 */
package com.zennolix.privacy.free.module.privacygallery.callback;

import com.zennolix.privacy.free.module.privacygallery.base.ProgressView;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGImageAdapter;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;

import java.util.List;

public interface ListCallbacks {
    interface PhotoListView extends ProgressView {
        void onFolderChosen(PGImageAdapter folderName);
        void showItems(List<PGMediaItem> items);
        void showProgress();
        void hideProgress();
    }
}
