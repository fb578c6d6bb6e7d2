/*
 * Shared base for the two download-list tabs. It keeps an edit-mode flag and, when hosted by
 * BrowserDownloadActivity, drives that activity's right-side text button. Subclasses supply
 * emptiness, select-all and top-bar visibility.
 */
package com.zennolix.privacy.free.module.browser.download2;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.base.BaseLayoutFragment;
import com.zennolix.privacy.free.module.browser.BrowserDownloadActivity;

public abstract class BaseDownloadFragment extends BaseLayoutFragment {
    private boolean editMode = false;

    public boolean getEditMode() {
        return editMode;
    }

    public void setEditMode(boolean visible, boolean edit) {
        if (!isAdded()) return;

        if (hostActivity instanceof BrowserDownloadActivity) {
            ((BrowserDownloadActivity) hostActivity).setRightTextVisible(visible);
            ((BrowserDownloadActivity) hostActivity).setRightViewClickable(visible);
            if (visible) {
                // The flag is the inverse of edit. The label reads edit while not editing and done
                // while editing, and the top bar follows the flag.
                editMode = !edit;
                ((BrowserDownloadActivity) hostActivity).setRightTextRes(edit ? R.string.edit : R.string.done);
                setTopLayoutVisible(editMode);
            } else {
                editMode = false;
            }
        }
    }

    public abstract boolean isListEmpty();

    public abstract void setAllSelected(boolean selectAll);

    public abstract void setTopLayoutVisible(boolean visible);
}
