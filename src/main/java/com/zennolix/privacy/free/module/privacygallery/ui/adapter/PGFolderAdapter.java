package com.zennolix.privacy.free.module.privacygallery.ui.adapter;

import android.widget.ImageView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageFolder;
import com.bumptech.glide.e_2;
import com.chad.library.a.a.b_2;
import com.chad.library.a.a.c_2;

import java.util.List;

public class PGFolderAdapter extends b_2<ImageFolder, c_2> {


    public PGFolderAdapter(int layoutResId, List<ImageFolder> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(c_2 helper, ImageFolder item) {
        helper.a(R.id.tv_title,item.name);
        helper.a(R.id.tv_desc,String.valueOf(item.images.size()));
        ImageView viewById = (ImageView) helper.d(R.id.iv_icon);
        e_2.a(viewById).a(item.cover.path).a(new com.bumptech.glide.request.g().b(R.drawable.default_img)).a(com.bumptech.glide.load.resource.b.c.c()).a(viewById);
    }

    public void updateFolders(List<ImageFolder> imageFolders) {

        if(i() == 1) {
            b(imageFolders);
        } else {
            androidx.recyclerview.widget.f.a(new ImageFolderDiffCallback(e_3, imageFolders)).a(this);
            e_3 = imageFolders;
        }
    }
}
