package com.zennolix.privacy.free.module.privacygallery.ui.adapter;

import androidx.recyclerview.widget.f;

import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageFolder;

import java.util.List;

public class ImageFolderDiffCallback extends f.a_2 {

    private List<ImageFolder> newList;
    private List<ImageFolder> oldList;

    public ImageFolderDiffCallback(List<ImageFolder> oldList, List<ImageFolder> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int a() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int b() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).path.equals(newList.get(newItemPosition).path);
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {

        ImageFolder oldImageFolder = oldList.get(oldItemPosition);
        ImageFolder newImageFolder = newList.get(newItemPosition);

        if(!oldImageFolder.path.equals(newImageFolder.path)) {
            return false;
        }

        if(oldImageFolder.images.size() == newImageFolder.images.size()){
            return true;
        }

        return false;
    }
}
