/*
 * Queries MediaStore for all images or all videos, newest first, and groups the rows into folders
 * by each file's parent directory. loadFolders stores the type, activity and listener, then starts
 * or restarts loader 0. The LoaderManager then calls onCreateLoader to build the query and
 * onLoadFinished with the cursor. onLoadFinished keeps only files that exist and are non-empty,
 * builds one ImageFolder per distinct parent, puts a synthetic "all" folder first, and passes the
 * list to the FolderListener. The callbacks read the fields that loadFolders sets, so it must run
 * first.
 */
package com.zennolix.privacy.free.module.privacygallery.model;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.module.privacygallery.base.Placeholder;
import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageFolder;
import com.zennolix.privacy.free.module.privacygallery.model.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderLoader extends Placeholder implements LoaderManager.LoaderCallbacks<Cursor> {

    private FragmentActivity activity;
    private FolderListener folderCallback;
    // 0: images, otherwise videos
    private int mediaType;

    /**
     * Column order matters: onLoadFinished reads by index (0 name, 1 path, 2 size, 3 width, 4
     * height, 5 MIME type, 6 date added), and the queries sort on index 6.
     */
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
     * Cleared at the start of each onLoadFinished, and the same instance goes to the listener
     * every time. A listener that keeps it will see it refilled by the next load.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<>();

    public interface FolderListener {
        void onFoldersLoaded(List<ImageFolder> folderName);
    }

    public void loadFolders(FragmentActivity activity, int type, String path, FolderListener callback) {

        mediaType = type;
        this.activity = activity;
        this.folderCallback = callback;
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        // Restarting an existing loader runs the query again with the current mediaType.
        // initLoader alone would hand back the earlier result.
        Loader loader = loaderManager.getLoader(0);
        if (loader == null) {
            loaderManager.initLoader(0, null, this);
        } else {
            loaderManager.restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorting by DATE_ADDED descending puts the newest row first, so each folder's cover and
        // the all folder's cover are its newest kept item.
        if (mediaType == 0) {
            return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                    null,
                    null, imageProjection[6] + " DESC");

        }
        return new CursorLoader(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection,
                null,
                null, videoProjection[6] + " DESC");

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        folders.clear();
        // Picks the projection that matches the query from onCreateLoader, so the column lookups
        // agree with it.
        String[] projection = mediaType == 0 ? imageProjection : videoProjection;

        if (data != null) {
            ArrayList<ImageItem> allImages = new ArrayList<>();    // 所有图片的集合,不分文件夹
            while (data.moveToNext()) {
                try {
                    String bucket = data.getString(
                            data.getColumnIndexOrThrow(projection[0]));
                    String path = data.getString(
                            data.getColumnIndexOrThrow(projection[1]));
                    File se = new File(path);
                    // Rows whose file is gone or has zero length are dropped, so they appear in no
                    // folder, including the all folder.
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
                        allImages.add(ralation);
                        File imageFile = new File(path);
                        File folderFile = imageFile.getParentFile();
                        ImageFolder imageFolder = new ImageFolder();
                        imageFolder.name = folderFile.getName();
                        imageFolder.path = folderFile.getAbsolutePath();
                        // contains and indexOf compare with ImageFolder.equals, so two rows share
                        // a folder only when that method treats their folders as equal.
                        if (!folders.contains(imageFolder)) {   // 当前文件夹不存在
                            ArrayList<ImageItem> images = new ArrayList<>();
                            images.add(ralation);   // 初始化文件夹内部的数据集合
                            imageFolder.cover = ralation;     // 将当前图片作为文件的封面
                            imageFolder.images = images;        // 设置文件夹内部的图片数据集合
                            folders.add(imageFolder);   // 添加当前文件夹到文件夹的集合中
                        } else {
                            folders.get(folders.indexOf(imageFolder)).images.add(ralation);
                        }
                    }

                } catch (Exception ignored) {

                }
            }
            // The all folder is added only when at least one row passed the filters. Its name
            // comes from the string resource for the current media type.
            if (data.getCount() > 0 && allImages.size() > 0) {
                ImageFolder allImagesFolder = new ImageFolder();
                if (mediaType == 0) {
                    allImagesFolder.name = activity.getString(R.string.pg_folder_all_pic);
                } else {
                    allImagesFolder.name = activity.getString(R.string.pg_folder_all_video);
                }
                // Uses "/" as the path rather than any real parent directory of its items.
                allImagesFolder.path = "/";
                allImagesFolder.cover = allImages.get(0);
                allImagesFolder.images = allImages;
                folders.add(0, allImagesFolder);
            }
        }

        // Called even when the cursor is null, in which case the list is empty.
        folderCallback.onFoldersLoaded(folders);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

}
