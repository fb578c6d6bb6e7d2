/*
 * Builds the deep-clean result tree for a chat app's folders on external storage by listing files
 * in fixed media and database folders. scan creates a safe-delete group holding an empty cache
 * entry, and a chat-files group with picture, video, audio, document and database entries. Each of
 * those entries holds one file list that scanPath fills. scanPath lists a directory, filtering by
 * extension when asked, and hands each plain file to collectFile, which records it and adds to the
 * entry's count and size. The finished groups go to the callback, if set, and are returned.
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
import com.zennolix.privacy.free.common.utils.NativeUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class WhatsAppScanner extends DeepCleanTask {

    /**
     * Source of per-file ids. The pre-increment in collectFile makes the first file 1, and ids
     * keep rising across every scan run on this instance.
     */
    private volatile long lastFileId = 0;

    /**
     * Stored in the inherited field that scan reports to; it may be null, in which case results
     * are only returned.
     */
    public WhatsAppScanner(DeepCleanCallback callback) {
        this.callback = callback;
    }

    @Override
    public List<DeepCleanGroup> scan() {
        Context context = MyApplication.getContext();
        //safe
        List<DeepCleanGroup> deepCleanGroupList = new ArrayList<>();
        // The safe-delete group is added first, so it sits at index 0 and the chat-files group at
        // index 1.
        DeepCleanGroup cacheInfoList3 = new DeepCleanGroup();
        deepCleanGroupList.add(cacheInfoList3);
        cacheInfoList3.name = context.getString(R.string.safe_delete);
        cacheInfoList3.deepCleanInfoList = new ArrayList<>();
        //1、cache
        DeepCleanInfo cacheInfo = new DeepCleanInfo();
        cacheInfo.setJunkType("Cache");
        // The cache entry's size is fixed at zero and no folder is scanned for it, so it gets no
        // file list here.
        cacheInfo.setFileSize(0);
        cacheInfo.setName(context.getString(R.string.deepclean_type_caches));
        cacheInfo.setDes(context.getString(R.string.deepclean_caches_des));
        cacheInfoList3.deepCleanInfoList.add(cacheInfo);
        // chat files
        DeepCleanGroup cacheInfoList = new DeepCleanGroup();
        deepCleanGroupList.add(cacheInfoList);
        cacheInfoList.name = MyApplication.getContext().getString(R.string.chat_files);
        cacheInfoList.deepCleanInfoList = new ArrayList<>();
        // root path
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        //2、whatsapp/Media/WhatsApp Images
        DeepCleanInfo cacheInfo2 = new DeepCleanInfo();
        cacheInfo2.setJunkType("Image");
        cacheInfo2.setName(context.getString(R.string.picture));
        cacheInfo2.setDes(context.getString(R.string.deepclean_manage_des, cacheInfo2.getName()));
        cacheInfoList.deepCleanInfoList.add(cacheInfo2);
        // Each entry gets one type holding a single file list. Every following scanPath call for
        // this entry appends into that same list, so received and Sent folders merge into one.
        List<DeepCleanType> cacheTypes2 = new CopyOnWriteArrayList<>();
        cacheInfo2.setDeepCleanTypes(cacheTypes2);
        DeepCleanType cacheType = new DeepCleanType();
        cacheType.setName(context.getString(R.string.deepclean_type_receive));
        List<FileInfoBean> fileInfoList = new CopyOnWriteArrayList<>();
        cacheType.setJunkFiles(fileInfoList);
        cacheTypes2.add(cacheType);
        // Listing is not recursive, so the Sent subfolders below need their own calls to be
        // included.
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Images", true, cacheInfo2, fileInfoList);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Animated Gifs", true, cacheInfo2, fileInfoList);
        scanPath(rootPath + "/WhatsApp/Media/WallPaper", true, cacheInfo2, fileInfoList);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Profile Photos", true, cacheInfo2, fileInfoList);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Images/Sent", true, cacheInfo2, fileInfoList);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Animated Gifs/Sent", true, cacheInfo2, fileInfoList);
        //3、whatsapp/Media/WhatsApp Video
        DeepCleanInfo cacheInfo3 = new DeepCleanInfo();
        cacheInfo3.setJunkType("Video");
        cacheInfo3.setName(context.getString(R.string.video));
        cacheInfo3.setDes(context.getString(R.string.deepclean_manage_des, cacheInfo3.getName()));
        cacheInfoList.deepCleanInfoList.add(cacheInfo3);
        List<DeepCleanType> cacheTypes3 = new CopyOnWriteArrayList<>();
        cacheInfo3.setDeepCleanTypes(cacheTypes3);
        DeepCleanType cacheType2 = new DeepCleanType();
        cacheType2.setName(context.getString(R.string.deepclean_type_receive));
        List<FileInfoBean> fileInfoList2 = new CopyOnWriteArrayList<>();
        cacheType2.setJunkFiles(fileInfoList2);
        cacheTypes3.add(cacheType2);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Video", true, cacheInfo3, fileInfoList2);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Video/Sent", true, cacheInfo3, fileInfoList2);
        //4、whatsapp/Media/WhatsApp Audio
        DeepCleanInfo cacheInfo4 = new DeepCleanInfo();
        cacheInfo4.setJunkType("Audio");
        cacheInfo4.setName(context.getString(R.string.audio));
        cacheInfo4.setDes(context.getString(R.string.deepclean_manage_des, cacheInfo4.getName()));
        cacheInfoList.deepCleanInfoList.add(cacheInfo4);
        List<DeepCleanType> cacheTypes4 = new CopyOnWriteArrayList<>();
        cacheInfo4.setDeepCleanTypes(cacheTypes4);
        DeepCleanType deepCleanType3 = new DeepCleanType();
        deepCleanType3.setName(context.getString(R.string.deepclean_type_receive));
        List<FileInfoBean> fileInfoList3 = new CopyOnWriteArrayList<>();
        deepCleanType3.setJunkFiles(fileInfoList3);
        cacheTypes4.add(deepCleanType3);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Audio", true, cacheInfo4, fileInfoList3);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Voice Notes", true, cacheInfo4, fileInfoList3);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Audio/Sent", true, cacheInfo4, fileInfoList3);
        //5、whatsapp/Media/WhatsApp Documents
        DeepCleanInfo cacheInfo5 = new DeepCleanInfo();
        cacheInfo5.setJunkType("Files");
        cacheInfo5.setName(context.getString(R.string.document));
        cacheInfo5.setDes(context.getString(R.string.deepclean_manage_des, cacheInfo5.getName()));
        cacheInfoList.deepCleanInfoList.add(cacheInfo5);
        List<DeepCleanType> cacheTypes5 = new CopyOnWriteArrayList<>();
        cacheInfo5.setDeepCleanTypes(cacheTypes5);
        DeepCleanType deepCleanType4 = new DeepCleanType();
        deepCleanType4.setName(context.getString(R.string.deepclean_type_receive));
        List<FileInfoBean> fileInfoList4 = new CopyOnWriteArrayList<>();
        deepCleanType4.setJunkFiles(fileInfoList4);
        cacheTypes5.add(deepCleanType4);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Documents", true, cacheInfo5, fileInfoList4);
        scanPath(rootPath + "/WhatsApp/Media/WhatsApp Documents/Sent", true, cacheInfo5, fileInfoList4);
        //6、whatsapp/Databases
        DeepCleanInfo cacheInfo6 = new DeepCleanInfo();
        // The database folder is listed without the extension filter, so every plain file in it is
        // collected. This entry is added to the group only after its scan.
        cacheInfo6.setJunkType("DataBases");
        cacheInfo6.setName(context.getString(R.string.deepclean_type_databases));
        cacheInfo6.setDes(context.getString(R.string.deepclean_database_des));
        List<DeepCleanType> cacheTypes6 = new CopyOnWriteArrayList<>();
        cacheInfo6.setDeepCleanTypes(cacheTypes6);
        DeepCleanType deepCleanType6 = new DeepCleanType();
        deepCleanType6.setName(context.getString(R.string.deepclean_type_receive));
        List<FileInfoBean> fileInfoList6 = new CopyOnWriteArrayList<>();
        deepCleanType6.setJunkFiles(fileInfoList6);
        cacheTypes6.add(deepCleanType6);
        scanPath(rootPath + "/WhatsApp/Databases", false, cacheInfo6, fileInfoList6);
        cacheInfoList.deepCleanInfoList.add(cacheInfo6);
        // This fires even after cancellation, carrying whatever partial lists were gathered before
        // the stop.
        if (callback != null) {
            callback.onResult(deepCleanGroupList);
        }
        return deepCleanGroupList;
    }

    /**
     * A path that is not a directory goes straight to collectFile, which ignores it unless it
     * exists as a file, so a missing folder adds nothing.
     */
    private void scanPath(String path, boolean filterType, DeepCleanInfo cacheInfo, List<FileInfoBean> fileInfoList) {
        File root = new File(path);
        // The filter only accepts certain types of pictures, audio, video and file types
        FileFilter filter = new FileFilter() {
            private final List<String> acceptableExtensions = Arrays.asList("jpeg", "jpg", "png", "bmp", "gif", "3gp", "mp4", "mkv", "aac", "m4a", "amr", "mp3", "opus", "3gp", "doc", "docx", "txt", "ppt", "xls", "xlsx", "pdf", "pptx");

            @Override
            public boolean accept(File pathname) {
                String path = pathname.getPath();
                // Takes the text after the last dot, so IMG_1.JPG gives JPG, which is lowered to
                // jpg and accepted. With no dot, lastIndexOf gives -1 and the whole path is
                // compared and rejected.
                String extension = path.substring(path.lastIndexOf(".") + 1);
                return acceptableExtensions.contains(extension.toLowerCase(Locale.ROOT));
            }
        };

        if (root.isDirectory()) {
            File[] fileList;
            if (filterType) {
                fileList = root.listFiles(filter);
            } else {
                fileList = root.listFiles();
            }
            // listFiles returns null on an I/O error, which leaves the entry empty for this
            // folder.
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    // Cancellation is checked per file, so the scan stops partway and keeps what
                    // it already appended. Later scanPath calls in scan each return at their first
                    // file.
                    if (cancelled) {
                        return;
                    }
                    // Subfolders are skipped, not descended into.
                    if (!fileList[i].isDirectory()) {
                        collectFile(fileList[i], cacheInfo, fileInfoList);
                    }
                }
            }
        } else {
            collectFile(root, cacheInfo, fileInfoList);
        }
    }

    private void collectFile(File file, DeepCleanInfo cacheInfo, List<FileInfoBean> fileInfoList) {
        if (file.exists() && !file.isDirectory()) {
            FileInfoBean fileInfoBean = new FileInfoBean();
            String absolutePath = file.getPath();
            fileInfoBean.setId(++lastFileId);
            fileInfoBean.setPath(absolutePath);
            // Modification time is stored in whole seconds, e.g. 1,700,000,123 ms becomes
            // 1,700,000.
            fileInfoBean.setCreateTime(file.lastModified() / 1000);
            fileInfoBean.setFileName(file.getName());
            // The entry's junk type becomes each file's type, which JunkCleaner later switches on
            // for analytics.
            fileInfoBean.setFileType(cacheInfo.getJunkType());
            long fileSize = Long.valueOf(NativeUtils.getFileSize(absolutePath));
            fileInfoBean.setFileSize(fileSize);
            // Count and size accumulate on the shared entry, so every folder scanned into it adds
            // to one running total.
            cacheInfo.setFileCnt(cacheInfo.getFileCnt() + 1);
            cacheInfo.setFileSize(cacheInfo.getFileSize() + fileSize);
            fileInfoList.add(fileInfoBean);
        }
    }
}
