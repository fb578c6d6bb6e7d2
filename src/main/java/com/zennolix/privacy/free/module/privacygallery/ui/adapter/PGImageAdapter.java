/*
 * Binds the gallery grid of date headers (type 0) and media thumbnails (type 1), with a checkbox
 * shown only for editable items. Tapping a video sends it to an external player through an
 * ACTION_VIEW intent. Tapping any other item opens an XPopup viewer over every type-1 path in the
 * adapter. As the viewer pages, it re-targets its source view to the matching on-screen thumbnail
 * so closing animates back to the right cell.
 */
package com.zennolix.privacy.free.module.privacygallery.ui.adapter;

import android.content.ActivityNotFoundException;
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
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.ralrilor.app.commonlib.utils.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PGImageAdapter extends BaseMultiItemQuickAdapter<PGMediaItem, BaseViewHolder> {
    /**
     * Evaluated once, when the adapter is constructed.
     */
    private final List cacheFiles = FileUtils.getAllFileAbsoluPath(FileUtils.getCacheFileDirPath(""));

    public PGImageAdapter(List<PGMediaItem> list) {
        super(list);
        addItemType(0, R.layout.item_pg_category_title);
        addItemType(1, R.layout.item_pg_category_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, PGMediaItem item) {
        final String path;
        switch (item.getItemType()) {
            case 0:
                // Headers show the date without seconds, unlike PGCategoryAdapter.
                helper.setText(R.id.tv_title,DateUtils.formatDateDash(item.getTimestamp()));
                break;
            case 1:
                path = item.getImageItem().path;
                // Both editable (checkbox visibility) and selected (checked state) are read afresh
                // on each bind, so a notify after changing them redraws the checkboxes.
                helper.setVisible(R.id.checkbox, item.isEditable());
                helper.setChecked(R.id.checkbox, item.isSelected());
                // Checkbox clicks go to the adapter's item-child click callback.
                helper.addOnClickListener(R.id.checkbox);
                ImageView viewById = (ImageView) helper.getView(R.id.iv_icon);
                // Replaces any listener left on a recycled holder and captures this item's path
                // and holder.
                viewById.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(path)) {
                            if (FileTypeMatcher.isVideo(path)) {
                                File file = new File(path);
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                                    Uri uri = FileOpenUtils.getUriForFile(mContext, file);
                                    intent.setDataAndType(uri, "video/*");
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }else{
                                    Uri uri = Uri.fromFile(file);
                                    intent.setDataAndType(uri, "video/*");
                                }
                                try {
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    // no app here plays videos
                                }
                            } else {
                                // Collects every type-1 path in adapter order together with its
                                // adapter position, so a viewer index can be mapped back to a grid
                                // cell. Example: data [header, a, b, header, c] gives images [a,
                                // b, c] and positions a→1, b→2, c→4; if a path repeats, the map
                                // keeps its last position.
                                List<String> images = new ArrayList<>();
                                Map<String, Integer> indexHashMap = new HashMap<>();
                                List<PGMediaItem> data = PGImageAdapter.this.getData();
                                for (int i = 0; i < data.size(); i++) {
                                    PGMediaItem pgMediaItem = data.get(i);
                                    if (pgMediaItem.getItemType() == 1) {
                                        String filePath = pgMediaItem.getImageItem().path;
                                        images.add(filePath);
                                        indexHashMap.put(filePath, i);
                                    }
                                }

                                // item.getImageIndex() must equal this item's index within images
                                // for the viewer to open on the tapped picture.
                                new XPopup.Builder(mContext)
                                        .asImageViewer(viewById,
                                                item.getImageIndex(),
                                                images,
                                                (popupView, position) -> {
                                                    // Point the viewer back at the thumbnail of the image now shown
                                                    Integer index = indexHashMap.get(images.get(position));
                                                    // The cell's parent is the RecyclerView; it is null
                                                    // once the cell is detached, and the viewer then
                                                    // keeps its previous source view.
                                                    RecyclerView recyclerView = (RecyclerView) helper.itemView.getParent();
                                                    if (recyclerView == null) return;
                                                    // findViewByPosition returns null for cells scrolled
                                                    // off screen, leaving the source view unchanged.
                                                    // Example: paging to viewer position 2 looks up c,
                                                    // adapter position 4, and points the viewer at that
                                                    // cell's iv_icon.
                                                    View childAt = recyclerView.getLayoutManager().findViewByPosition(index);
                                                    if (childAt == null) return;
                                                    ImageView imageView = childAt.findViewById(R.id.iv_icon);
                                                    popupView.updateSrcView(imageView);
                                                },
                                                new PGImageLoader()
                                        )
                                        .isShowSaveButton(false)
                                        .show();
                            }
                        }
                    }
                });
                // Glide shows default_img until the file has loaded, then cross-fades to it.
                Glide.with(viewById).load(item.getImageItem().path).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.default_img)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).into(viewById);
                break;
        }

    }
}
