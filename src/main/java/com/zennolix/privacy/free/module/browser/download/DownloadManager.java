/*
 * Process-wide download manager that maps task ids to DownloadTask objects and counts running
 * tasks, with a cap of 5. enqueue builds a WebViewDownloadInfo from the URL, creates or reuses a
 * task, and startTask starts it if a slot is free. Otherwise startTask marks it as waiting with
 * state 5 and saves it. startNext later starts the waiting task with the earliest download time.
 * Every start takes a slot with acquireSlot; cancel on a running task, or other callers, must
 * return it with releaseSlot, or the count stays high and further starts only queue up. Most
 * methods lock on the singleton, but releaseSlot, acquireSlot and pauseAll do not.
 */
package com.zennolix.privacy.free.module.browser.download;

import android.text.TextUtils;

import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 浏览器下载管理
 */

public class DownloadManager {
    private HashMap<String, DownloadTask> tasks_ = new HashMap<String, DownloadTask>();
    /**
     * Core and maximum size are both 5 and the queue is unbounded, so extra runnables wait in the
     * queue rather than being rejected.
     */
    private ThreadPoolExecutor executor_ = new ThreadPoolExecutor(5, 5, 30,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Counts started tasks. isFull compares it with 5, and acquireSlot will not raise it past 5.
     */
    private volatile AtomicInteger runningCount_ = new AtomicInteger(0);

    /**
     * The holder class is only loaded on the first getInstance call, which gives lazy, thread-safe
     * creation of the instance.
     */
    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
    }

    /**
     * 单例
     */
    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int enqueue(String url, String contentDisposition, String mimeType, long contentLength) {
        if (TextUtils.isEmpty(url)) {
            // Returns -2 when there is no URL or the URL produces no hash id. Otherwise it returns
            // 1, even when the task only ends up waiting.
            return -2;
        }
        String taskId = DownloadUtil.hashName(url);
        if (TextUtils.isEmpty(taskId)) {
            return -2;
        }
        String fileName = contentDisposition;
        if (!TextUtils.isEmpty(fileName)) {
            // Only the last path part is kept, so "a/b/c.apk" becomes "c.apk"; "." and ".." are
            // discarded, and the task id is used as the file name instead.
            fileName = new File(fileName).getName();
            if (".".equals(fileName) || "..".equals(fileName)) {
                fileName = null;
            }
        }
        //文件路径
        String filePath = null;
        if (TextUtils.isEmpty(fileName)) {
            filePath = DownloadUtil.getDownloadDir(taskId) + File.separator + taskId;
        } else {
            filePath = DownloadUtil.getDownloadDir(taskId) + File.separator + fileName;
        }

        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // The empty file is created up front; DownloadDbHelper.removeMissing drops records
                // whose file is missing. A failure here is ignored.
                file.createNewFile();
            }
        } catch (Exception e) {

        }
        WebViewDownloadInfo info = new WebViewDownloadInfo();
        info.setDownLoadUrl(url);
        info.setTaskId(taskId);
        info.setMimeType(mimeType);
        info.setDownloadTime(System.currentTimeMillis());
        // The stored file name is the raw contentDisposition, not the trimmed name used in
        // filePath.
        info.setFileName(contentDisposition);
        info.setFilePath(filePath);
        info.setFileSize(contentLength);
        // The task starts with no listener, and whether it started or only waits is not reported.
        createTask(taskId, info, null);
        return 1;
    }

    /**
     * 创建下载任务
     */
    private synchronized boolean createTask(String taskId,
                                            WebViewDownloadInfo info,
                                            AbstractDownloadListener listener) {
        DownloadTask bdTask = new DownloadTask(info, executor_, true);
        if (listener != null) {
            bdTask.setListener(listener);
        }

        if (tasks_ == null) {
            tasks_ = new HashMap<String, DownloadTask>();
        }
        // A task already stored under the same id is replaced.
        tasks_.put(taskId, bdTask);
        return startTask(bdTask);
    }

    public synchronized boolean download(String taskId, WebViewDownloadInfo info,
                                         AbstractDownloadListener listener) {
        DownloadTask dlTask = null;
        // A known task is restarted and keeps its state; a new listener replaces the old one only
        // when it is non-null.
        if (tasks_ != null && !tasks_.isEmpty() && tasks_.containsKey(taskId)
                && tasks_.get(taskId) != null) {
            dlTask = tasks_.get(taskId);
            if (listener != null && dlTask != null) {
                dlTask.setListener(listener);
            }
            return startTask(dlTask);
        }
        return createTask(taskId, info, listener);
    }

    /**
     * 启动任务
     **/
    private synchronized boolean startTask(DownloadTask bdTask) {
        if (bdTask != null && !isFull()) {
            // The task is toggled before the slot is counted, so the count goes up only for a task
            // that actually started.
            bdTask.toggle();
            acquireSlot();
            return true;
        } else if (bdTask != null) {
            WebViewDownloadInfo info = bdTask.getInfo();
            if (info != null) {
                // State 5 marks a task as waiting; isWaiting and startNext look for it, and
                // saveInfo stores it.
                info.setState(5);
                bdTask.saveInfo();
            }
        }
        return false;
    }

    /**
     * 当前任务是否已满
     */
    private synchronized boolean isFull() {
        return runningCount_.get() >= 5;
    }

    /**
     * 暂停任务
     */
    public synchronized void pause(String taskId) {
        if (tasks_ != null && !tasks_.isEmpty() && tasks_.containsKey(taskId)) {
            DownloadTask dlTask = tasks_.get(taskId);
            if (dlTask != null) {
                dlTask.stop();
            }
        }
    }

    /**
     * 取消任务
     *
     * @param resetStatus 是否重置状态
     */
    public synchronized void cancel(String taskId, boolean resetStatus) {
        if (tasks_ != null && !tasks_.isEmpty() && tasks_.containsKey(taskId)) {
            DownloadTask dlTask = tasks_.get(taskId);
            if (dlTask != null) {
                // The slot is released only when the status is not reset and the task is running.
                // With resetStatus the task is stopped instead, and no slot is released here.
                if (!resetStatus && dlTask.isRunning()) {
                    releaseSlot();
                }
                if (resetStatus) {
                    dlTask.stop();
                }
                dlTask.clearListener();
            }
            // The task leaves the map in every branch, so later calls with this id find nothing.
            tasks_.remove(taskId);
        }
    }

    /**
     * 设置监听
     */
    public synchronized void setListener(String taskId, AbstractDownloadListener listener) {
        if (listener != null && tasks_ != null && tasks_.containsKey(taskId)) {
            DownloadTask dlTask = tasks_.get(taskId);
            if (dlTask != null) {
                dlTask.setListener(listener);
            }
        }
    }

    /**
     * 任务是否在执行中
     */
    public synchronized boolean isRunning(String taskId) {
        if (tasks_ == null || tasks_.isEmpty() || !tasks_.containsKey(taskId)) {
            return false;
        }
        DownloadTask bdTask = tasks_.get(taskId);
        return bdTask != null && bdTask.isRunning();
    }

    /**
     * 任务是否在等待
     */
    public synchronized boolean isWaiting(String taskId) {
        if (tasks_ == null || tasks_.isEmpty() || !tasks_.containsKey(taskId)) {
            return false;
        }
        DownloadTask bdTask = tasks_.get(taskId);
        return bdTask != null && bdTask.getInfo() != null &&
                bdTask.getInfo().getState() == 5;
    }

    /**
     * 执行等待中的最早添加的下载任务
     */
    public synchronized void startNext() {
        if (tasks_ != null && tasks_.size() > 0 && !isFull()) {
            // -1 means no candidate yet. For example, waiting tasks with download times 200 and
            // 100 lead to the one at 100.
            long time = -1;
            DownloadTask bdTask = null;
            DownloadTask nextTask = null;
            for (String task_id : tasks_.keySet()) {
                bdTask = tasks_.get(task_id);
                if (bdTask != null && bdTask.getInfo() != null
                        && bdTask.getInfo().getState() == 5
                        && (bdTask.getInfo().getDownloadTime() < time || time == -1)) {
                    time = bdTask.getInfo().getDownloadTime();
                    nextTask = bdTask;
                }
            }
            // 开始等待任务
            if (nextTask != null && !nextTask.isRunning()) {
                startTask(nextTask);
            }
        }
    }

    /**
     * 任务执行过程中释放一个名额
     */
    public int releaseSlot() {
        if (runningCount_ != null && runningCount_.get() > 0) {
            // Returns the new count. For example, a count of 1 drops to 0, which is the same value
            // returned when no change happened.
            return runningCount_.decrementAndGet();
        }
        return 0;
    }

    /**
     * 任务执行过程中占用一个名额
     */
    public int acquireSlot() {
        // Returns the new count, or 0 once 5 slots are taken and the count stays unchanged.
        if (runningCount_ != null && runningCount_.get() < 5) {
            return runningCount_.incrementAndGet();
        }
        return 0;
    }

    /**
     * 清除所有任务的监听
     */
    public void pauseAll() {
        // Each task only loses its listener; no task is stopped here.
        if (tasks_ != null && tasks_.size() > 0) {
            DownloadTask dlTask = null;
            for (String task_id : tasks_.keySet()) {
                dlTask = tasks_.get(task_id);
                if (dlTask != null) {
                    dlTask.clearListener();
                }
            }
        }
    }

}
