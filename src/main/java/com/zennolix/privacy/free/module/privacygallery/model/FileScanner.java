/*
 * Scans the app's cache directory for files and turns them into a media list split into day
 * sections. scanCacheFiles reads the file list on the RxJava io scheduler. Its result goes to
 * buildSections, which sorts the files, keeps only images or only videos, and adds a header item
 * whenever the day changes. toSingle turns a built list into a Flowable so items can be processed
 * one at a time.
 */
package com.zennolix.privacy.free.module.privacygallery.model;

import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.module.privacygallery.base.Placeholder;
import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageItem;
import com.zennolix.privacy.free.module.privacygallery.model.sort.FileTimeComparator;
import com.zennolix.privacy.free.module.privacygallery.model.sort.FileTypeMatcher;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;
import com.ralrilor.app.commonlib.utils.DateUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileScanner extends Placeholder {

    /**
     * Emits the file list once and then completes. The directory is read when a subscriber
     * arrives, not when this method is called. Nothing is emitted if the subscriber has already
     * disposed.
     */
    public Observable<List<File>> scanCacheFiles() {
        return Observable.create(new ObservableOnSubscribe<List<File>>() {
            @Override
            public void subscribe(ObservableEmitter<List<File>> allScanObserve) {
                List<File> list = FileUtils.getAllFileListPath(FileUtils.getCacheFileDirPath(""));
                if (!allScanObserve.isDisposed()) {
                    allScanObserve.onNext(list);
                    allScanObserve.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }


    /**
     * Emits each item in list order, reading the list only when subscribed.
     */
    public Flowable<PGMediaItem> toSingle(List<PGMediaItem> items) {
        return Flowable.fromIterable(items);
    }

    /**
     * Produces header rows (item type 0, with the file's modification time) and media rows (item
     * type 1). headerIndex counts only kept media rows. Example: two matching files from one day
     * and one from another give header, media 0, media 1, header, media 2.
     */
    public List<PGMediaItem> buildSections(int tag, List<File> files, int fileType) {
        List<PGMediaItem> items = new ArrayList<>();
        // Sorts the caller's list in place, so the caller sees the new order afterwards.
        Collections.sort(files, new FileTimeComparator());
        long time = 0;
        int index = 0;
        for (File file : files) {
            if (matchesType(fileType, file.getAbsolutePath())) {
                long lastModified = file.lastModified();
                if (!DateUtils.isSameDay(time, lastModified)) {
                    PGMediaItem sectionItem = new PGMediaItem();
                    sectionItem.setItemType(0);
                    sectionItem.setTimestamp(lastModified);
                    items.add(sectionItem);
                    time = lastModified;
                }
                PGMediaItem item = new PGMediaItem();
                item.setItemType(1);
                item.setHeaderIndex(index);
                item.setType(tag);
                ImageItem image = new ImageItem();
                image.addTime = file.lastModified();
                image.name = file.getName();
                image.size = file.length();
                image.path = file.getAbsolutePath();
                item.setImageItem(image);
                items.add(item);
                index = index + 1;
            }
        }
        return items;
    }

    // 0: images, 1: videos
    private boolean matchesType(int type, String path) {
        if (type == 0) {
            return FileTypeMatcher.isImageFile(path);
        }

        if (type == 1) {
            return FileTypeMatcher.isVideoFile(path);
        }

        // Any type other than 0 or 1 matches nothing, so buildSections then returns an empty list.
        return false;
    }


}
