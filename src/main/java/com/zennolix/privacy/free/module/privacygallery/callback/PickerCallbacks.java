/*
 * Declares a progress-aware listener through which a picker view receives the folder adapter entry
 * the user selected.
 */
package com.zennolix.privacy.free.module.privacygallery.callback;

import com.zennolix.privacy.free.module.privacygallery.base.ProgressView;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGFolderAdapter;

public interface PickerCallbacks {
    interface FolderSelectListener extends ProgressView {
        void onFolderSelected(PGFolderAdapter item);
    }
}
