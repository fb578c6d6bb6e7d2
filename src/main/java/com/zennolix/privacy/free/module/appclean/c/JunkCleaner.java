/*
 * Deletes a batch of scanned files off the calling thread and reports the batch by event. The
 * caller's type code and the first file's type pick one analytics position to track. A background
 * thread then deletes each path through NativeUtils and posts an AppCleanEvent carrying the same
 * list.
 */
package com.zennolix.privacy.free.module.appclean.c;

import com.zennolix.privacy.free.bean.FileInfoBean;
import com.zennolix.privacy.free.bean.event.AppCleanEvent;
import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.common.utils.NativeUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * cleaner core method
 */
public class JunkCleaner {
    /**
     * A null or empty list returns at once, so nothing is tracked, no thread starts and no event
     * is posted. Only the first element's type is checked, so a mixed list is tracked as that one
     * type.
     */
    public static void cleanJunkFiles(String type, List<FileInfoBean> fileInfoBeans) {
        if (null == fileInfoBeans || fileInfoBeans.isEmpty()) return;
        FileInfoBean fileInfoBean = fileInfoBeans.get(0);
        // Type codes other than "0" and "1" skip tracking, but the files are still deleted.
        switch (type) {
            case "0":
                // These strings match the junk types the scanner stamps on each file; "Cache" and
                // "DataBases" hit no case and track nothing.
                switch (fileInfoBean.getFileType()) {
                    case "Image":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_PHOTO);
                        break;
                    case "Video":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_VIDEO);
                        break;
                    case "Audio":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_AUDIO);
                        break;
                    case "Files":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_WHATSAPP_CLEAN_FILE);
                        break;
                }
                break;
            case "1":
                switch (fileInfoBean.getFileType()) {
                    case "Image":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_PHOTO);
                        break;
                    case "Video":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_VIDEO);
                        break;
                    case "Audio":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_AUDIO);
                        break;
                    case "Files":
                        AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_SPECIAL_LINE_CLEAN_FILE);
                        break;
                }
                break;
        }
        final List<FileInfoBean> junkFiles = fileInfoBeans;
        // The method returns before deletion finishes; completion is signalled only by the event,
        // posted from this thread after every path has gone to deleteFiles.
        Thread cleanThread = new Thread() {
            @Override
            public void run() {
                for (FileInfoBean fileInfoBean : junkFiles) {
                    NativeUtils.deleteFiles(fileInfoBean.getPath());
                }
                EventBus.getDefault().post(new AppCleanEvent(junkFiles));
            }
        };
        cleanThread.start();
    }
}
