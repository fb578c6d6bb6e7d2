/*
 * Declares a progress-aware listener through which a view receives the category adapter entry the
 * user selected.
 */
package com.zennolix.privacy.free.module.privacygallery.callback;

import com.zennolix.privacy.free.module.privacygallery.base.ProgressView;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGCategoryAdapter;

public interface GalleryCallbacks {

    interface ItemSelectListener extends ProgressView {
        void onItemSelected(PGCategoryAdapter item);
    }
}
