/*
 * Moves the selected media files into the app's cache directory under names built from a digest of
 * their path, records each one in the encrypted-file database, then has the original paths
 * rescanned by the media scanner. It also loads a folder's media through MediaLoader, groups it
 * into sections off the main thread and shows it in a grid adapter whose span sizes come from each
 * item. All work runs on RxJava schedulers, and every subscription is registered through
 * addDisposable.
 */
package com.zennolix.privacy.free.module.privacygallery.presenter;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.module.privacygallery.db.EncryptFileRepository;
import com.zennolix.privacy.free.module.privacygallery.base.BasePresenter;
import com.zennolix.privacy.free.module.privacygallery.callback.GalleryCallbacks;
import com.zennolix.privacy.free.module.privacygallery.model.MediaLoader;
import com.zennolix.privacy.free.module.privacygallery.model.sort.FileTypeMatcher;
import com.ralrilor.app.commonlib.utils.encrypt.digest.DigestUtils;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGCategoryAdapter;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;
import com.ralrilor.app.commonlib.greendao.bean.EncryptFileBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Presenter
 */
public class GalleryPresenter extends BasePresenter<GalleryCallbacks.ItemSelectListener> {
    private MediaLoader galleryModel;
    private PGCategoryAdapter adapter;

    CopyOnWriteArrayList loadedItems = new CopyOnWriteArrayList();
    /**
     * Copy-on-write list, since toEncryptBean adds to it from parallel computation threads while
     * the completion action reads it on the main thread.
     */
    CopyOnWriteArrayList<String> scanPaths = new CopyOnWriteArrayList<>();

    public GalleryPresenter(GalleryCallbacks.ItemSelectListener view) {
        super(view);
        galleryModel = new MediaLoader();
    }

    /**
     * Clears state, then converts the items with toEncryptBean in parallel on computation threads
     * and merges the results back onto the main thread. The completion action runs only after
     * every item is done, so scanPaths is complete by the time it reads it.
     */
    public void encryptSelected(List<PGMediaItem> list) {
        loadedItems.clear();
        scanPaths.clear();
        addDisposable(galleryModel.toSingle(list)
                .subscribeOn(Schedulers.io())
                .parallel()
                .runOn(Schedulers.computation())
                .map(pgMediaItem -> {
                    return toEncryptBean(pgMediaItem);
                })
                .sequential()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The view may be detached by completion time, hence the null check.
                        if (view != null) {
                            view.setProgressState(1);
                        }
                        // Below API 19 a media-mounted broadcast is sent for each file; from 19 on
                        // MediaScannerConnection.scanFile is used, because that broadcast is
                        // reserved for the system from that release.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            //全盘扫描
                            for (String fileName : scanPaths) {
                                File file = new File(fileName);
                                MyApplication.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file.getAbsoluteFile())));
                            }
                        } else {
                            //4.4以上的版本
                            String paths[] = new String[scanPaths.size()];
                            // toArray fills the presized array and returns it.
                            paths = scanPaths.toArray(paths);
                            MediaScannerConnection.scanFile(MyApplication.getContext(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    // For each scanned path, the scanner callback broadcasts
                                    // ACTION_MEDIA_SCANNER_SCAN_FILE with the Uri it got back.
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(uri);
                                    MyApplication.getContext().sendBroadcast(mediaScanIntent);
                                }
                            });
                        }
                    }
                }).subscribe(bean -> {
                    // The emitted beans are handed to onSaved on the main thread; the file and
                    // database work has already been done in toEncryptBean.
                    onSaved(bean);
                })
        );
    }

    private static void onSaved(EncryptFileBean bean) {

    }

    /**
     * Runs on a computation thread. File type is 0 for images according to FileTypeMatcher and 1
     * for anything else. The same source path always maps to the same target name, because the
     * name is "encrypt_file" plus the digest of that path plus its suffix.
     */
    private EncryptFileBean toEncryptBean(PGMediaItem pgMediaItem) {
        String path = pgMediaItem.getImageItem().path;
        EncryptFileBean bean = new EncryptFileBean();
        if (TextUtils.isEmpty(path)) {
            // Returns a bean with no fields set; it is still emitted downstream but is never
            // stored.
            return bean;
        }
        bean.setFile_path(path);
        if (FileTypeMatcher.isImageFile(path)) {
            bean.setFile_type(String.valueOf(0));
        } else {
            bean.setFile_type(String.valueOf(1));
        }
        // The suffix keeps its dot and is lowercased, e.g. /a/IMG.JPG gives .jpg. A path with no
        // dot is left where it is, as the vault lists its files by suffix.
        int dot = path.lastIndexOf(".");
        if (dot < 0) {
            return bean;
        }
        String sufix = path.substring(dot).toLowerCase();
        String newPath = FileUtils.getCacheFileDirPath("encrypt_file" + DigestUtils.digest(path) + sufix);
        bean.setFile_store_path(newPath);
        // Fall back to copying when the move fails
        if (!FileUtils.moveAndReNameFile(path, newPath)) {
            FileUtils.copyFile(path, newPath);
        }
        // Recorded whether or not the move or copy worked, so the original path is rescanned
        // either way.
        scanPaths.add(path);
        // The record is written only if the target file exists after the move or copy; otherwise
        // the bean is emitted but not stored.
        if (new File(newPath).exists()) {
            EncryptFileRepository.getInstance().insertFile(bean);
        }
        return bean;
    }

    public void loadGallery(FragmentActivity activity, String folderPath, int mediaType) {
        // MediaLoader first loads the folder's media of the given type. Its onLoaded callback then
        // starts the sectioning pipeline.
        galleryModel.load(activity,mediaType,folderPath,new MediaLoader.LoadFinishedListener() {
            @Override
            public void onLoaded() {
                addDisposable(galleryModel.loadItems()
                        .observeOn(Schedulers.io())
                        .map(items -> {
                            return toSections(items);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(final Object o) {
                                // Unchecked cast; the section list must hold PGMediaItem entries,
                                // and getSpanSize casts each element the same way.
                                showItems((List<PGMediaItem>) o);
                            }

                            public void showItems(List<PGMediaItem> items) {
                                if (items != null) {
                                    showGallery(items);
                                }
                            }
                        }));
            }

            private List toSections(ArrayList items) {
                return galleryModel.buildSections(0, items);
            }

        });
    }

    private void showGallery(final List<PGMediaItem> items) {
        // Only the first load creates the adapter and hands it to the view; later calls with new
        // items change nothing.
        if (adapter == null) {
            adapter = new PGCategoryAdapter(items);
            // The lookup captures this first items list and reads each position's span size from
            // its item.
            adapter.setSpanSizeLookup((gridLayoutManager, position) -> {
                return getSpanSize(items, gridLayoutManager, position);
            });
            view.onItemSelected(adapter);
        }
    }

    private static int getSpanSize(List items, GridLayoutManager gridLayoutManager, int position) {
        // Throws if position is outside items or if the element is not a PGMediaItem.
        PGMediaItem item = (PGMediaItem) items.get(position);
        return item.getSpanSize();
    }

}
