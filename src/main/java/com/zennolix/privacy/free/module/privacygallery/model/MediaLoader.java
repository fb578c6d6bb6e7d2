/*
 * Loads from MediaStore the images or videos whose stored path contains a given folder path,
 * newest first, and prepares them for a list split into day sections. load stores the type,
 * activity and listener, then starts or restarts loader 1 with the path in a Bundle.
 * onCreateLoader turns the path into a LIKE filter. onLoadFinished collects existing, non-empty
 * files into a new list, stores it in items and calls onLoaded. A caller then reads that list
 * through loadItems, passes it to buildSections, and can stream the result with toSingle.
 */
package com.zennolix.privacy.free.module.privacygallery.model;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zennolix.privacy.free.module.privacygallery.base.Placeholder;
import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageItem;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;
import com.ralrilor.app.commonlib.utils.DateUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaLoader extends Placeholder implements LoaderManager.LoaderCallbacks<Cursor> {

    private FragmentActivity activity;
    private LoadFinishedListener callback;
    // 0: images, otherwise videos
    private int mediaType;

    private final String[] imageProjection = {
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.DATE_ADDED,
    };

    private final String[] videoProjection = {
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
    };
    /**
     * Volatile so that the list reference written on the loader callback thread is seen by
     * loadItems subscribers on the io scheduler.
     */
    volatile ArrayList<ImageItem> items = new ArrayList<>();

    public void load(FragmentActivity activity, int type, String path, LoadFinishedListener callback) {

        mediaType = type;
        this.activity = activity;
        this.callback = callback;
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        // Id 1 keeps this loader apart from FolderLoader's id 0 when both share one activity's
        // LoaderManager. Restarting re-runs the query with the new path and type instead of
        // handing back the old cursor.
        Loader loader = loaderManager.getLoader(1);
        if (loader == null) {
            loaderManager.initLoader(1, bundle, this);
        } else {
            loaderManager.restartLoader(1, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (mediaType == 0) {
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                    imageProjection[1] + " like ?",
                    new String[]{"%" + args.getString("path") + "%"}, imageProjection[6] + " DESC");

        }
        return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection,
                videoProjection[1] + " like ?",
                new String[]{"%" + args.getString("path") + "%"}, videoProjection[6] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Each load fills a new list and publishes it when complete, so a list handed out earlier
        // by loadItems is never changed.
        ArrayList<ImageItem> loaded = new ArrayList<>();
        if (data != null) {
            while (data.moveToNext()) {
                try {
                    // Name and path are looked up through imageProjection for both media types.
                    // The two projections hold the same column constants at indexes 0 and 1.
                    String bucket = data.getString(
                            data.getColumnIndexOrThrow(imageProjection[0]));
                    String path = data.getString(
                            data.getColumnIndexOrThrow(imageProjection[1]));
                    String[] projection = mediaType == 0 ? imageProjection : videoProjection;
                    File se = new File(path);
                    // Rows for missing or empty files are skipped, and any row that throws while
                    // being read is skipped as well.
                    if (se.exists() && se.length() > 0) {
                        long size = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                        int width = data.getInt(
                                data.getColumnIndexOrThrow(projection[3]));
                        int height = data.getInt(
                                data.getColumnIndexOrThrow(projection[4]));
                        String mimeType = data.getString(
                                data.getColumnIndexOrThrow(projection[5]));
                        long addTime = data.getLong(data.getColumnIndexOrThrow(projection[6]));
                        ImageItem ralation = new ImageItem();
                        ralation.name = bucket;
                        ralation.path = path;
                        ralation.size = size;
                        ralation.width = width;
                        ralation.height = height;
                        ralation.mimeType = mimeType;
                        ralation.addTime = addTime;
                        loaded.add(ralation);
                    }

                } catch (Exception ignored) {

                }
            }
        }
        // Because the finished list is stored before onLoaded fires, a loadItems subscription made
        // after onLoaded gets this load's result.
        items = loaded;
        callback.onLoaded();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public interface LoadFinishedListener {
        void onLoaded();
    }

    /**
     * Expects items already ordered by date, as the loader returns them, and adds a header
     * whenever the day differs from the last header's day. Unlike FileScanner, it does not sort or
     * filter, sets no header index, and keeps header timestamps in seconds.
     */
    public List<PGMediaItem> buildSections(int type, ArrayList<ImageItem> nonuserAudios) {

        List<PGMediaItem> items = new ArrayList<>();
        long time = 0;

        for (ImageItem song : nonuserAudios) {

            // addTime comes from DATE_ADDED, which MediaStore stores in seconds, so it is
            // multiplied by 1000 for the day comparison. For example, 86400 becomes 86400000 ms.
            if (!DateUtils.isSameDay(time * 1000, song.addTime * 1000)) {
                time = song.addTime;
                PGMediaItem sectionItem = new PGMediaItem();
                sectionItem.setItemType(0);
                sectionItem.setTimestamp(time);
                items.add(sectionItem);
            }
            PGMediaItem item = new PGMediaItem();
            item.setItemType(1);
            item.setImageItem(song);
            item.setType(type);
            items.add(item);
        }
        return items;
    }

    /**
     * Reads items when subscribed, not when called, so a subscription before the first onLoaded
     * emits the empty initial list. It emits once and then completes.
     */
    public Observable<ArrayList<ImageItem>> loadItems() {
        return Observable.create(new ObservableOnSubscribe<ArrayList<ImageItem>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<ImageItem>> allScanObserve) {
                if (!allScanObserve.isDisposed()) {
                    allScanObserve.onNext(items);
                    allScanObserve.onComplete();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    /**
     * Flowable.fromIterable walks the list when subscribed, emitting each element in list order.
     */
    public Flowable<PGMediaItem> toSingle(List<PGMediaItem> items) {
        return Flowable.fromIterable(items);
    }
}
