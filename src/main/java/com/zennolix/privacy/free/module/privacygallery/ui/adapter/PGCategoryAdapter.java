package com.zennolix.privacy.free.module.privacygallery.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.FileOpenUtils;
import com.zennolix.privacy.free.module.privacygallery.model.sort.FileTypeMatcher;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;
import com.zennolix.privacy.free.module.privacygallery.ui.widget.PGImageLoader;
import com.bumptech.glide.e_2;
import com.chad.library.a.a.c_2;
import com.ralrilor.app.commonlib.utils.DateUtils;

import java.io.File;
import java.util.List;

public class PGCategoryAdapter extends com.chad.library.a.a.a_2<PGMediaItem, c_2> {

    public PGCategoryAdapter(List<PGMediaItem> data) {
        super(data);
        a(0, R.layout.item_pg_category_title);
        a(1, R.layout.item_pg_category_img);
    }

    @Override
    protected void a(c_2 helper, PGMediaItem item) {
        final String path;
        switch (item.getItemType()) {
            case 0:
                helper.a(R.id.tv_title, DateUtils.formatDateDashSeconds(item.getTimestamp()));
                break;
            case 1:
                path = item.getImageItem().path;
                helper.b(R.id.checkbox, item.isSelected());
                helper.b(R.id.checkbox);
                ImageView viewById = (ImageView) helper.d(R.id.iv_icon);
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(path)) {
                            if (FileTypeMatcher.isVideo(path)) {
                                try {
                                    File file = new File(path);
                                    Intent intent = new Intent("android.intent.action.VIEW");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                        Uri uri = FileOpenUtils.getUriForFile(b_3, file);
                                        intent.setDataAndType(uri, "video/*");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }else{
                                        Uri uri = Uri.fromFile(file);
                                        intent.setDataAndType(uri, "video/*");
                                    }
                                    b_3.startActivity(intent);
                                }catch (Exception e){

                                }
                            } else {
                                new com.lxj.xpopup.a_2.a_3(b_3)
                                        .a(viewById,
                                                item.getImageItem().path,
                                                new PGImageLoader()
                                        )
                                        .d(false)
                                        .g();
                            }
                        }
                    }
                });
                e_2.a(viewById).a(item.getImageItem().path).a(new com.bumptech.glide.request.g().b(R.drawable.default_img)).a(com.bumptech.glide.load.resource.b.c.c()).a(viewById);
                break;
        }
    }
}
