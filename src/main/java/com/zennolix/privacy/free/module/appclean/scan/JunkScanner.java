/*
 * Scans a messaging app's received-file folders on external storage and sorts what it finds into
 * clean-up groups. scan() first builds a cache group holding one empty entry, then a chat-files
 * group with image, audio and document entries, each of which owns one "receive" list. For each
 * kind, it sets the shared filter field and then walks the folder with scanDirectory.
 * scanDirectory hands each accepted file to addFile, which turns it into a FileInfoBean with a
 * running id and adds its size to the entry's total. When the scan finishes, the groups go to the
 * callback, if one was given, and are also returned.
 */
package com.zennolix.privacy.free.module.appclean.scan;

import android.content.Context;
import android.os.Environment;

import com.zennolix.privacy.free.MyApplication;
import com.zennolix.privacy.free.R;
import com.zennolix.privacy.free.bean.DeepCleanGroup;
import com.zennolix.privacy.free.bean.DeepCleanInfo;
import com.zennolix.privacy.free.bean.DeepCleanType;
import com.zennolix.privacy.free.bean.FileInfoBean;
import com.zennolix.privacy.free.common.utils.ExtensionFileFilter;
import com.zennolix.privacy.free.common.utils.NativeUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class JunkScanner extends DeepCleanTask implements Runnable {

    public JunkScanner(DeepCleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public List<DeepCleanGroup> scan() {

        Context context = MyApplication.getAppContext();
        //---------------------------------分组----------------------------------------------
        List<DeepCleanGroup> mDeepCleanGroups = new ArrayList<>();
        DeepCleanGroup cacheInfoGroup = new DeepCleanGroup();
        mDeepCleanGroups.add(cacheInfoGroup);
        cacheInfoGroup.name = context.getString(R.string.safe_delete);
        cacheInfoGroup.deepCleanInfoList = new ArrayList<>();

        //安全删除-合并缓存
        DeepCleanInfo cleanCacheInfo = new DeepCleanInfo();
        // The cache entry starts at size 0 and gets no types or files here, so scan() leaves its
        // total at 0.
        cleanCacheInfo.setJunkType("Cache");
        cleanCacheInfo.setFileSize(0);
        cleanCacheInfo.setName(context.getString(R.string.deepclean_type_caches));
        cleanCacheInfo.setDes(context.getString(R.string.deepclean_caches_des));
        cacheInfoGroup.deepCleanInfoList.add(cleanCacheInfo);


        //----------------------------------聊天文件--------------------------------------------
        DeepCleanGroup longTimeInfoGroup = new DeepCleanGroup();
        mDeepCleanGroups.add(longTimeInfoGroup);
        longTimeInfoGroup.name = MyApplication.getAppContext().getString(R.string.chat_files);
        longTimeInfoGroup.deepCleanInfoList = new ArrayList<>();

        String line_path = "mo/";
        String line_storage = "/Android/data/jp.naver.line.android/storage/";

        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();

        //图片
        DeepCleanInfo cleanImageInfo = new DeepCleanInfo();
        cleanImageInfo.setJunkType("Image");
        cleanImageInfo.setName(context.getString(R.string.picture));
        cleanImageInfo.setDes(context.getString(R.string.deepclean_manage_des, cleanImageInfo.getName()));
        longTimeInfoGroup.deepCleanInfoList.add(cleanImageInfo);
        // A CopyOnWriteArrayList copies its array on each add, so a reader iterating it at the
        // same time sees a fixed snapshot.
        List<DeepCleanType> cleanImageInfoList = new CopyOnWriteArrayList<>();
        cleanImageInfo.setDeepCleanTypes(cleanImageInfoList);
        //图片-接收
        DeepCleanType imageInfoReceive = new DeepCleanType();
        imageInfoReceive.setName(context.getString(R.string.deepclean_type_receive));
        CopyOnWriteArrayList<FileInfoBean> imageInfoReceiveList = new CopyOnWriteArrayList<>();
        imageInfoReceive.setJunkFiles(imageInfoReceiveList);
        cleanImageInfoList.add(imageInfoReceive);

        // The image, audio and document passes all walk this same mo/ folder and differ only in
        // the filter set before each call.
        String line_image_path = sdcard + line_storage + line_path;
        // setFilter must come before each scanDirectory call, because scanDirectory reads the
        // current filter field instead of taking one as an argument.
        setFilter(numericNameFilter);
        // With numericNameFilter set, directories are always accepted, so the walk goes into them.
        // Only files named by digits, such as "1234" or "-56", are added, and "1234.jpg" is left
        // to the next pass.
        scanDirectory(line_image_path, true, cleanImageInfo, imageInfoReceiveList, true);
        setFilter(imageFilter);
        scanDirectory(line_image_path, true, cleanImageInfo, imageInfoReceiveList, true);
        String toyboximg_storage = "/Android/data/jp.naver.line.android/storage/toyboximg/";
        // imageFilter is still set here, so toyboximg is walked with the same extension rule.
        scanDirectory(sdcard + toyboximg_storage, true, cleanImageInfo, imageInfoReceiveList, true);


        //音频
        DeepCleanInfo cleanMediaInfo = new DeepCleanInfo();
        cleanMediaInfo.setJunkType("Audio");
        cleanMediaInfo.setName(context.getString(R.string.audio));
        cleanMediaInfo.setDes(context.getString(R.string.deepclean_manage_des, cleanMediaInfo.getName()));
        longTimeInfoGroup.deepCleanInfoList.add(cleanMediaInfo);
        List<DeepCleanType> cleanMediaInfoList = new CopyOnWriteArrayList<>();
        cleanMediaInfo.setDeepCleanTypes(cleanMediaInfoList);
        //音频-接收的文件
        DeepCleanType mediaInfoReceive = new DeepCleanType();
        mediaInfoReceive.setName(context.getString(R.string.deepclean_type_receive));
        CopyOnWriteArrayList<FileInfoBean> mediaInfoReceiveList = new CopyOnWriteArrayList<>();
        mediaInfoReceive.setJunkFiles(mediaInfoReceiveList);
        cleanMediaInfoList.add(mediaInfoReceive);

        setFilter(audioFilter);
        scanDirectory(line_image_path, true, cleanMediaInfo, mediaInfoReceiveList, true);

        //文档
        DeepCleanInfo cleanFileInfo = new DeepCleanInfo();
        cleanFileInfo.setJunkType("Files");
        cleanFileInfo.setName(context.getString(R.string.document));
        cleanFileInfo.setDes(context.getString(R.string.deepclean_manage_des, cleanFileInfo.getName()));
        longTimeInfoGroup.deepCleanInfoList.add(cleanFileInfo);
        List<DeepCleanType> cleanFileInfoList = new CopyOnWriteArrayList<>();
        cleanFileInfo.setDeepCleanTypes(cleanFileInfoList);
        //文档 -接收的文件
        DeepCleanType fileInfoReceive = new DeepCleanType();
        fileInfoReceive.setName(context.getString(R.string.deepclean_type_receive));
        CopyOnWriteArrayList<FileInfoBean> fileInfoReceiveList = new CopyOnWriteArrayList<>();
        fileInfoReceive.setJunkFiles(fileInfoReceiveList);
        cleanFileInfoList.add(fileInfoReceive);

        setFilter(documentFilter);
        scanDirectory(line_image_path, true, cleanFileInfo, fileInfoReceiveList, true);
        // The callback runs on whichever thread called run() or scan(), before the groups are
        // returned.
        if (callback != null) {
            callback.onResult(mDeepCleanGroups);
        }
        return mDeepCleanGroups;
    }

    /**
     * 仅接受纯数字命名的文件，非文件一律接受
     */
    protected final FileFilter numericNameFilter = new FileFilter() {
        //仅要纯数字的
        private final Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");

        @Override
        public boolean accept(File file) {
            // Null and directories pass without a test, so scanDirectory can still descend into
            // folders. Only regular files are matched against the pattern, which allows an
            // optional sign and then digits: "007" and "+12" match, while "12a" and "12.jpg" do
            // not.
            if (file != null && file.isFile()) {
                String filename = file.getName();
                return pattern.matcher(filename).matches();
            }
            return true;
        }
    };

    /**
     * 文件过滤器
     */
    protected final FileFilter imageFilter = new ExtensionFileFilter(Arrays.asList("jpeg", "jpg", "png", "bmp", "gif"));

    protected final FileFilter documentFilter = new ExtensionFileFilter(Arrays.asList("doc", "docx", "txt", "ppt", "xls", "xlsx", "pdf", "pptx", "thumb", "zip"));

    protected final FileFilter videoFilter = new ExtensionFileFilter(Arrays.asList("mp4", "mkv", "aac", "m4a"));

    protected final FileFilter audioFilter = new ExtensionFileFilter(Arrays.asList("3gp", "mp3", "amr", "opus", "aac"));

    protected final FileFilter databaseFilter = new ExtensionFileFilter(Arrays.asList("db"));

    private FileFilter filter = null;
    /**
     * Counter that gives each added FileInfoBean an id. It starts at 0, so the first file gets 1,
     * and it keeps rising across every scanDirectory call on this instance.
     */
    private volatile long fileId = 0L;

    public FileFilter getFilter() {
        return filter;
    }

    public void setFilter(FileFilter filter) {
        this.filter = filter;
    }

    /**
     * 扫描路径
     *
     * @param path 路径
     * @param filtered 是否使用过滤器
     * @param info 记录更新
     * @param recursive 是否搜索子文件夹
     */
    protected void scanDirectory(String path, boolean filtered, DeepCleanInfo info, List<FileInfoBean> scannedFileList, boolean recursive) {
        File dir = new File(path);
        FileFilter regexFilter = getFilter();

        // A path that does not exist adds nothing.
        if (dir.exists()) {
            if (dir.isDirectory()) {
                File[] subFiles = null;
                // Passing the filter to listFiles applies it to subdirectories too, so a filter
                // that rejects a directory also stops the walk into it.
                if (filtered) {
                    subFiles = dir.listFiles(regexFilter);
                } else {
                    subFiles = dir.listFiles();
                }
                // listFiles returns null when the directory cannot be read, and the method then
                // returns without adding anything.
                if (subFiles == null) return;
                for (int i = 0; i < subFiles.length; i++) {
                    // cancelled is checked once per entry at every depth. Setting it ends the
                    // current loop and then each caller's loop in turn, and files already added
                    // are kept.
                    if (cancelled) {
                        break;
                    }

                    if (subFiles[i].isDirectory()) {
                        if (recursive) {
                            scanDirectory(subFiles[i].getPath(), filtered, info, scannedFileList, recursive);
                        }
                    } else {
                        addFile(subFiles[i], info, scannedFileList);
                    }
                }
            } else {
                // When path names a single file, filtered mode needs a non-null filter that
                // accepts it. With filtered false, the file is always added.
                if (filtered) {
                    if (regexFilter != null && regexFilter.accept(dir)) {

                        addFile(dir, info, scannedFileList);
                    }
                } else {
                    addFile(dir, info, scannedFileList);
                }

            }
        }
    }

    private void addFile(File file, DeepCleanInfo info, List<FileInfoBean> scannedFileList) {
        // Guards direct callers, since scanDirectory already sends directories elsewhere.
        if (file.isDirectory()) return;
        fileId = fileId + 1;
        FileInfoBean fileInfo = new FileInfoBean();
        fileInfo.setId(fileId);
        String absPath = file.getPath();
        long mTime = file.lastModified();
        // lastModified is in milliseconds, so the stored time is whole seconds: 1,500,000 ms
        // becomes 1500. A file that has vanished reports 0.
        fileInfo.setCreateTime(mTime / 1000);
        fileInfo.setFileName(file.getName());
        fileInfo.setPath(absPath);
        // Each file is tagged with its entry's junk type, such as "Image" or "Audio".
        fileInfo.setFileType(info.getJunkType());
        // The size comes from NativeUtils by path and is set on the bean and added to the entry's
        // running total, so an entry holding files of 100 and 250 bytes ends at 350.
        long size = Long.valueOf(NativeUtils.getFileSize(absPath));
        fileInfo.setFileSize(size);

        info.setFileSize(info.getFileSize() + size);
        scannedFileList.add(fileInfo);
    }
}
