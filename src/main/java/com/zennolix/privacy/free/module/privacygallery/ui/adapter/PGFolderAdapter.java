/*
 * Shows one row per image folder with its name, image count and cover thumbnail. updateFolders
 * replaces the data wholesale while the empty view is showing; otherwise it diffs by folder path
 * and image count through ImageFolderDiffCallback, so only changed rows update.
 */
package com.zennolix.privacy.free.module.privacygallery.ui.adapter;

import android.widget.ImageView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageFolder;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PGFolderAdapter extends BaseQuickAdapter<ImageFolder, BaseViewHolder> {


    public PGFolderAdapter(int layoutResId, List<ImageFolder> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageFolder item) {
        helper.setText(R.id.tv_title,item.name);
        // Each folder must have non-null images and cover; the image count is shown as plain text.
        helper.setText(R.id.tv_desc,String.valueOf(item.images.size()));
        ImageView viewById = (ImageView) helper.getView(R.id.iv_icon);
        Glide.with(viewById).load(item.cover.path).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.default_img)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(viewById);
    }

    public void updateFolders(List<ImageFolder> imageFolders) {

        // While the empty view is shown there are no rows to diff against, so setNewData swaps in
        // the list and refreshes everything.
        if(getEmptyViewCount() == 1) {
            setNewData(imageFolders);
        } else {
            // The diff runs against the current mData before it is replaced.
            androidx.recyclerview.widget.DiffUtil.calculateDiff(new ImageFolderDiffCallback(mData, imageFolders)).dispatchUpdatesTo(this);
            mData = imageFolders;
        }
    }
}
