/*
 * Drives the private gallery screen: it scans stored files, groups them into grid sections, and
 * restores, deletes or shares selected items. Heavy work runs through RxJava on io or computation
 * threads, and results reach the view on the main thread. Delete, decrypt and scan subscriptions
 * go into the inherited composite, so destroy cancels them. The adapter is created on the first
 * load and reused afterwards. pendingPaths gathers restored paths from worker threads for the
 * media scan that ends a decrypt batch.
 */
package com.zennolix.privacy.free.module.privacygallery.presenter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.common.utils.FileUtils;
import com.zennolix.privacy.free.common.utils.share.FileShareHelper;
import com.zennolix.privacy.free.module.browser.webview.StorageUtils;
import com.zennolix.privacy.free.module.fullscan.SDCardAuthActivity;
import com.zennolix.privacy.free.module.privacygallery.base.AesCipher;
import com.zennolix.privacy.free.module.privacygallery.base.BasePresenter;
import com.zennolix.privacy.free.module.privacygallery.callback.ListCallbacks.PhotoListView;
import com.zennolix.privacy.free.module.privacygallery.db.EncryptFileRepository;
import com.zennolix.privacy.free.module.privacygallery.model.FileScanner;
import com.zennolix.privacy.free.module.privacygallery.ui.PGMainActivity;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.PGImageAdapter;
import com.zennolix.privacy.free.module.privacygallery.ui.adapter.item.PGMediaItem;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.bean.EncryptFileBean;
import com.ralrilor.app.commonlib.utils.toast.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Handle interactions between gallery UI and Model
 */
public class GalleryPresenter2 extends BasePresenter<PhotoListView> {
    /**
     * Created by the first showGrid and handed to the view through onFolderChosen; later loads
     * only swap its data.
     */
    private PGImageAdapter adapter;
    private FileScanner model;
    /**
     * Copy-on-write because parallel decrypt workers add to it concurrently, while the completion
     * callback later iterates it on the main thread.
     */
    CopyOnWriteArrayList<String> pendingPaths = new CopyOnWriteArrayList<>();

    public GalleryPresenter2(PhotoListView photoListView) {
        super(photoListView);
        this.model = new FileScanner();
    }

    /**
     * Runs an action on the selected items: 0 decrypts, 1 deletes, 2 shares the given files.
     */
    public void performAction(Activity activity, List<File> files, final List<PGMediaItem> items, int action) {
        boolean needsSdCardAuth = false;
        // An empty selection returns before edit mode is touched.
        if (items.size() <= 0) {
            return;
        }
        // activity must be a PGMainActivity, or this cast throws ClassCastException; edit mode is
        // reset to 0 before any action runs.
        PGMainActivity mainActivity = (PGMainActivity) activity;
        mainActivity.setEditMode(0);
        if (action == 0) {
            for (PGMediaItem item : items) {
                // Decryption first needs storage authorization when any item's original location
                // is on an external SD card and checkFolder returns 2. The loop stops at the first
                // such item.
                if (FileUtils.isOnExtSdCard(new File(getRealPath(item.getImageItem().path))) && FileUtils.checkFolder() == 2) {
                    needsSdCardAuth = true;
                    break;
                }
            }
            if (needsSdCardAuth) {
                // The callback is a static field read by SDCardAuthActivity. Decryption resumes
                // only through onGranted; a denial drops the request with no feedback.
                SDCardAuthActivity.callback = new SDCardAuthActivity.AuthCallback() {
                    @Override
                    public void onGranted() {
                        GalleryPresenter2.this.decryptItems(items);
                    }

                    @Override
                    public void onDenied() {
                    }
                };
                activity.startActivity(new Intent(activity, SDCardAuthActivity.class));
                return;
            }
            decryptItems(items);
        } else if (action == 1) {
            deleteItems(items);
        } else if (action == 2) {
            // A null list or one with 101 or more files is refused with a toast, so at most 100
            // files are shared at once.
            if (files == null || files.size() >= 101) {
                ToastUtils.show(activity.getResources().getString(R.string.pg_max_file_count));
            } else {
                // Sharing runs on a background executor, and any exception is swallowed.
                AppExecutors.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileShareHelper.shareFiles(activity, files);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Resolves the original location of an encrypted file, either from the database record
     * or from the hex-encoded encrypted file name.
     */
    private String getRealPath(String path) {
        // An empty string is returned for an empty path or a name that cannot be decoded.
        String realPath = "";
        if (!TextUtils.isEmpty(path)) {
            String name = new File(path).getName();
            // Names starting with encrypt_file are looked up by their stored path, and the first
            // record's file_path wins. With no record, the result is the same name under
            // examplevaultencrypt in the storage directory.
            if (name.startsWith("encrypt_file")) {
                List<EncryptFileBean> records = EncryptFileRepository.getInstance().queryByStorePath(path);
                realPath = records != null && records.size() > 0 ? records.get(0).getFile_path()
                        : StorageUtils.getStorageDirectory() + "/examplevaultencrypt/" + name;
            } else {
                try {
                    // Other names are a hex-encoded encrypted path plus an extension: the part
                    // before the last dot is lowercased, hex-decoded and decrypted. A name with no
                    // dot makes substring throw, which is caught like any decrypt failure.
                    realPath = new String(new AesCipher().decrypt(AesCipher.hexToBytes(name.substring(0, name.lastIndexOf(".")).toLowerCase())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return realPath;
    }

    private void deleteItems(List<PGMediaItem> list) {
        // Paths are deleted in parallel on computation threads. sequential merges them back in no
        // fixed order, and observeOn moves each to the main thread, where onPathDeleted removes
        // its database record after the delete attempt.
        addDisposable(this.model.toSingle(list).subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe(subscription -> onDeleteStart(subscription))
                .parallel().runOn(Schedulers.computation()).map(item -> {
                    return getItemPath(item);
                }).doOnNext((Consumer<String>) path -> {
                    deletePath(path);
                }).sequential().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
                    @Override
                    public void run() {
                        if (GalleryPresenter2.this.view != null) {
                            ((PhotoListView) GalleryPresenter2.this.view).setProgressState(2);
                            ((PhotoListView) GalleryPresenter2.this.view).hideProgress();
                        }
                    }
                }).subscribe(path -> onPathDeleted(path)));
    }

    private void onDeleteStart(org.reactivestreams.Subscription subscription) {
        this.view.showMessage(MyApplication.getInstance().getString(R.string.deleting));
    }

    private static String getItemPath(PGMediaItem item) {
        return item.getImageItem().path;
    }

    private static void deletePath(String path) {
        // An empty path skips the file delete but still flows on to onPathDeleted.
        if (!TextUtils.isEmpty(path)) {
            FileUtils.deleteFileOrFolder(new File(path));
        }
    }

    private static void onPathDeleted(String path) {
        EncryptFileRepository.getInstance().deleteByStorePath(path);
    }

    public void decryptItems(List<PGMediaItem> list) {
        // Cleared at the start of each batch so the final media scan covers only this batch's
        // restored files.
        this.pendingPaths.clear();
        addDisposable(this.model.toSingle(list).subscribeOn(AndroidSchedulers.mainThread()).doOnSubscribe(subscription -> onDecryptStart(subscription))
                .parallel().runOn(Schedulers.computation()).doOnNext(new Consumer<PGMediaItem>() {
            @Override
            public void accept(PGMediaItem item) throws NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
                // Each item is restored on a computation thread. Its target path is resolved the
                // same way getRealPath does it, the file is moved there, and the database record
                // is dropped only if the target then exists.
                String path = item.getImageItem().path;
                if (!TextUtils.isEmpty(path)) {
                    String name = new File(path).getName();
                    String targetPath;
                    if (name.startsWith("encrypt_file")) {
                        List<EncryptFileBean> records = EncryptFileRepository.getInstance().queryByStorePath(path);
                        if (records == null || records.size() <= 0) {
                            targetPath = StorageUtils.getStorageDirectory() + "/examplevaultencrypt/" + name;
                        } else {
                            targetPath = records.get(0).getFile_path();
                        }
                    } else {
                        try {
                            targetPath = new String(new AesCipher().decrypt(AesCipher.hexToBytes(name.substring(0, name.lastIndexOf(".")).toLowerCase())));
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An undecodable name skips only this item, which is then never added
                            // to pendingPaths.
                            return;
                        }
                    }
                    // Falls back to a copy when the move fails, in which case the source file is
                    // left in place.
                    if (!FileUtils.moveAndReNameFile(path, targetPath)) {
                        FileUtils.copyFile(path, targetPath);
                    }
                    // When neither move nor copy produced the target, the record is kept so the
                    // stored path still maps to its original.
                    if (new File(targetPath).exists()) {
                        EncryptFileRepository.getInstance().deleteByStorePath(path);
                    }
                    // Added whether or not the target exists, so the scan may include paths that
                    // were not restored.
                    GalleryPresenter2.this.pendingPaths.add(targetPath);
                }
            }
        }).sequential().observeOn(AndroidSchedulers.mainThread()).doOnComplete(new Action() {
            @Override
            public void run() {
                // Runs on the main thread after all items are processed: progress state 1 is
                // shown, then the restored paths are announced to the media store.
                if (GalleryPresenter2.this.view != null) {
                    ((PhotoListView) GalleryPresenter2.this.view).setProgressState(1);
                    ((PhotoListView) GalleryPresenter2.this.view).showProgress();
                }
                // API 19 and up scan the paths with MediaScannerConnection and rebroadcast each
                // scanned uri; older versions send one MEDIA_MOUNTED broadcast per file instead.
                if (Build.VERSION.SDK_INT >= 19) {
                    MediaScannerConnection.scanFile(MyApplication.getInstance(), GalleryPresenter2.this.pendingPaths.toArray(new String[GalleryPresenter2.this.pendingPaths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String str, Uri uri) {
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                            intent.setData(uri);
                            MyApplication.getInstance().sendBroadcast(intent);
                        }
                    });
                    return;
                }
                for (String str : GalleryPresenter2.this.pendingPaths) {
                    MyApplication.getInstance().sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(new File(str).getAbsoluteFile())));
                }
            }
        }).subscribe(item -> onItemDecrypted(item)));
    }

    private void onDecryptStart(org.reactivestreams.Subscription subscription) {
        this.view.showMessage(MyApplication.getInstance().getString(R.string.file_decrypting));
    }

    /**
     * Per-item results need no main-thread handling, since all restore work happens in doOnNext.
     */
    private static void onItemDecrypted(PGMediaItem item) {
    }

    public void loadItems(final int type) {
        // checkFolder runs on an io thread first, and its result is later passed to buildSections
        // with the scanned files.
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                int checkFolder = FileUtils.checkFolder();
                // Emits only while the subscriber is still attached, so a disposed load skips
                // onSuccess.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(checkFolder);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe((Consumer<io.reactivex.disposables.Disposable>) disposable -> onLoadStart(disposable))
                .subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer folderState) {
                // Only this inner scan is registered with addDisposable, so destroy cancels the
                // scan but not the checkFolder step. On completion the view gets progress state 0
                // on the main thread; sections are then built on io and delivered on the main
                // thread.
                GalleryPresenter2.this.addDisposable(GalleryPresenter2.this.model.scanCacheFiles()
                        .observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> showLoading())
                        .observeOn(Schedulers.io()).map(list -> {
                            return toSections(folderState, type, list);
                        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<PGMediaItem>>() {
                    @Override
                    public void accept(List<PGMediaItem> items) {
                        // A null section list skips showGrid and sends showItems(null) to the
                        // view.
                        if (items != null) {
                            GalleryPresenter2.this.showGrid(items);
                        } else if (GalleryPresenter2.this.view != null) {
                            ((PhotoListView) GalleryPresenter2.this.view).showItems(null);
                        }
                    }
                }));
            }

            private void showLoading() {
                if (GalleryPresenter2.this.view != null) {
                    ((PhotoListView) GalleryPresenter2.this.view).setProgressState(0);
                }
            }

            private List<PGMediaItem> toSections(Integer folderState, int type, List<File> list) {
                // buildSections gets the unboxed checkFolder result, the scanned files and the
                // requested type.
                return GalleryPresenter2.this.model.buildSections(folderState.intValue(), list, type);
            }
        });
    }

    private void onLoadStart(io.reactivex.disposables.Disposable disposable) {
        this.view.showMessage(MyApplication.getInstance().getString(R.string.loading_data));
    }

    private void showGrid(final List<PGMediaItem> list) {
        // The first result creates the adapter and gives it to the view through onFolderChosen
        // rather than showItems. Later results update the same adapter.
        if (this.adapter == null) {
            this.adapter = new PGImageAdapter(list);
            // Each item reports its own span size, so items can cover different numbers of grid
            // columns.
            this.adapter.setSpanSizeLookup((manager, position) -> list.get(position).getSpanSize());
            this.view.onFolderChosen(this.adapter);
            return;
        }
        // The lookup is rebuilt because it captures the list it was made with; the old one would
        // read span sizes from the previous data.
        this.adapter.setSpanSizeLookup((manager, position) -> list.get(position).getSpanSize());
        this.adapter.setNewData(list);
        if (this.view != null) {
            ((PhotoListView) this.view).showItems(list);
        }
    }
}
