/*
 * Lets DiffUtil compare two lists of image folders so the folder list updates only the rows that
 * changed. A folder counts as the same item when its path matches, and as unchanged when its image
 * count also matches.
 */
package com.zennolix.privacy.free.module.privacygallery.ui.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageFolder;

import java.util.List;

public class ImageFolderDiffCallback extends DiffUtil.Callback {

    private List<ImageFolder> newList;
    private List<ImageFolder> oldList;

    public ImageFolderDiffCallback(List<ImageFolder> oldList, List<ImageFolder> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so no item on that side is ever compared.
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).path.equals(newList.get(newItemPosition).path);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        ImageFolder oldImageFolder = oldList.get(oldItemPosition);
        ImageFolder newImageFolder = newList.get(newItemPosition);

        if(!oldImageFolder.path.equals(newImageFolder.path)) {
            return false;
        }

        // Example: /a with 5 images becoming /a with 6 is the same item with changed contents, so
        // its row is rebound; a different set of images of equal size counts as unchanged.
        if(oldImageFolder.images.size() == newImageFolder.images.size()){
            return true;
        }

        return false;
    }
}
