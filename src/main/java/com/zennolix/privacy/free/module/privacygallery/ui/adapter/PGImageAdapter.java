package com.zennolix.privacy.free.module.privacygallery.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.FileOpenUtils;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.module.privacygallery.model.sort.FileTypeMatcher;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;
import com.zennolix.privacy.free.module.privacygallery.ui.widget.PGImageLoader;
import com.bumptech.glide.e_2;
import com.chad.library.a.a.c_2;
import com.ralrilor.app.commonlib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PGImageAdapter extends com.chad.library.a.a.a_2<PGMediaItem, c_2> {
    private final List cacheFiles = FileUtils.getAllFileAbsoluPath(FileUtils.getCacheFileDirPath(""));

    public PGImageAdapter(List<PGMediaItem> list) {
        super(list);
        a(0, R.layout.item_pg_category_title);
        a(1, R.layout.item_pg_category_img);
    }

    @Override
    protected void a(c_2 helper, PGMediaItem item) {
        final String path;
        switch (item.getItemType()) {
            case 0:
                helper.a(R.id.tv_title,DateUtils.formatDateDash(item.getTimestamp()));
                break;
            case 1:
                path = item.getImageItem().path;
                helper.a(R.id.checkbox, item.isEditable());
                helper.b(R.id.checkbox, item.isSelected());
                helper.b(R.id.checkbox);
                ImageView viewById = (ImageView) helper.d(R.id.iv_icon);
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(path)) {
                            if (FileTypeMatcher.isVideo(path)) {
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
                            } else {
                                List<String> images = new ArrayList<>();
                                Map<String, Integer> indexHashMap = new HashMap<>();
                                List<PGMediaItem> data = PGImageAdapter.this.f();
                                for (int i = 0; i < data.size(); i++) {
                                    PGMediaItem pgMediaItem = data.get(i);
                                    if (pgMediaItem.getItemType() == 1) {
                                        String filePath = pgMediaItem.getImageItem().path;
                                        images.add(filePath);
                                        indexHashMap.put(filePath, i);
                                    }
                                }

                                new com.lxj.xpopup.a_2.a_3(b_3)
                                        .a(viewById,
                                                item.getImageIndex(),
                                                images,
                                                (popupView, position) -> {
                                                    // Point the viewer back at the thumbnail of the image now shown
                                                    Integer index = indexHashMap.get(images.get(position));
                                                    RecyclerView recyclerView = (RecyclerView) helper.itemView.getParent();
                                                    if (recyclerView == null) return;
                                                    View childAt = recyclerView.getChildAt(index);
                                                    if (childAt == null) return;
                                                    ImageView imageView = childAt.findViewById(R.id.iv_icon);
                                                    popupView.a(imageView);
                                                },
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
