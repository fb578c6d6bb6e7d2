/*
 * Holds the state of one gallery grid entry: an ImageItem with its selection and edit flags, a
 * timestamp, an index and a grid span. setItemType both records the type and recomputes spanSize,
 * so that the two stay in step.
 */
package com.zennolix.privacy.free.module.privacygallery.ui.adapter.item;

import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One grid entry. getItemType() reports itemType, and the gallery fragment treats only itemType 1
 * entries as selectable.
 */
public class PGMediaItem implements MultiItemEntity {
    private int type;
    private boolean editable;
    private boolean selected;
    private long timestamp;
    private int headerIndex;
    private ImageItem imageItem;
    /**
     * The default of 0 does not pass through updateSpanSize, so spanSize stays 0 until setItemType
     * is called.
     */
    private int itemType = 0;
    private int spanSize;

    public void setHeaderIndex(int index) {
        this.headerIndex = index;
    }

    /**
     * Position among the media rows (headers not counted), as set through setHeaderIndex.
     */
    public int getImageIndex() {
        return headerIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setImageItem(ImageItem item) {
        this.imageItem = item;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setItemType(int type) {
        this.itemType = type;
        updateSpanSize(type);
    }

    private void updateSpanSize(int type) {
        // The spans fit a 4-column grid. Type 0 fills a whole row (4) and type 1 takes one cell;
        // any other type keeps the previous spanSize.
        switch (type) {
            case 0:
                spanSize = 4;
                break;
            case 1:
                spanSize = 1;
                break;
        }
    }

    public int getSpanSize() {
        return spanSize;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
