/*
 * Runs one resumable HTTP download on a thread pool and reports its life cycle back through a
 * Handler. The worker writes bytes into a pre-sized file, resumes with a Range request from the
 * persisted downloaded size, and makes up to three attempts. It never calls the listener directly
 * but posts numbered messages. The handler persists each message code as the stored state and
 * forwards it to the listener. On stop, error or completion it also releases a DownloadManager
 * slot before asking for the next task. Sizes, the retry count and the running flag are shared
 * between the worker thread and the handler.
 */
package com.zennolix.privacy.free.module.browser.download;

import android.os.Handler;
import android.os.Message;

import com.zennolix.privacy.free.common.analytics.AnalyticsManager;
import com.zennolix.privacy.free.common.analytics.AnalyticsPostion;
import com.zennolix.privacy.free.module.browser.callback.DownloadException;
import com.ralrilor.app.commonlib.greendao.bean.WebViewDownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

public class DownloadTask {

    private DownloadWorker task;
    /**
     * Attempts made by the current worker; the loop ends at 3, and paths that must not retry set
     * it to 3 directly.
     */
    private int retryCount = 0;
    private WebViewDownloadInfo info;
    /**
     * Total bytes expected; 0 or less means unknown, which makes the worker read the length from
     * the response.
     */
    private long fileSize = 0;
    /**
     * Bytes already on disk; also the resume offset sent in the Range header.
     */
    private long downloadedSize = 0;

    private DownloadListener2 listener = null;
    private final ThreadPoolExecutor executor;
    /**
     * Volatile because the worker thread clears it while the handler and callers read it.
     */
    private volatile boolean running = false;

    /**
     * Downloaded size at the last speed tick; the difference from the current size gives the bytes
     * moved since then.
     */
    private long lastNotifiedSize = 0;

    /**
     * Sizes are taken from the stored record, so a task rebuilt from the database resumes where it
     * left off; isInsert writes the record once for a newly created task.
     */
    public DownloadTask(WebViewDownloadInfo info, ThreadPoolExecutor executor, boolean isInsert) {
        this.info = info;
        this.executor = executor;
        this.fileSize = info.getFileSize();
        this.downloadedSize = info.getDownLoadSize();
        if (isInsert) {
            this.saveInfo();
        }
    }

    /**
     * Writes the sizes back without touching the state; DownloadDbHelper.insert serves both new
     * and existing records here.
     */
    public void saveInfo() {
        if (info == null) return;
        info.setDownLoadSize(downloadedSize);
        info.setFileSize(fileSize);
        DownloadDbHelper.insert(info);
    }

    /**
     * Called for every handler message, so the stored state equals the message code, including 2
     * for progress and 100 for speed ticks.
     */
    private void updateState(int state) {
        if (info == null) return;
        info.setState(state);
        info.setFileSize(fileSize);
        info.setDownLoadSize(downloadedSize);
        DownloadDbHelper.insert(info);
    }

    /**
     * With no worker and not running, retries reset, a new worker is queued and message 0 is
     * posted. Otherwise running is cleared and the worker is removed from the executor's queue if
     * it has not started yet. Message 3 with code 101 is then posted, so the listener receives
     * this as a failure.
     */
    public void toggle() {
        if (task == null && !running && executor != null) {
            running = true;
            retryCount = 0;
            task = new DownloadWorker();
            executor.execute(task);
            handler.sendEmptyMessage(0);
        } else {
            running = false;
            if (executor != null && task != null) {
                executor.remove(task);
            }
            task = null;
            Message msg = Message.obtain();
            msg.what = 3;
            msg.arg1 = 101;
            handler.sendMessage(msg);
        }
    }


    /**
     * With a worker, cancel posts message 1, so the listener hears onDownloadStopped; without one,
     * only state 1 is persisted, and no listener call or slot release happens.
     */
    public void stop() {
        if (task != null) {
            running = false;
            task.cancel();
            if (executor != null) {
                executor.remove(task);
            }
            task = null;
        } else {
            running = false;
            updateState(1);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }

    public WebViewDownloadInfo getInfo() {
        return info;
    }

    // Message codes: 0 started, 1 stopped, 2 progress, 3 error, 4 completed, 100 speed tick
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so every listener call sees info with the new state already
            // set.
            updateState(msg.what);
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onDownloadStarted(info);
                    }
                    break;
                case 100:
                    // Ticks stop rescheduling once the task is no longer running.
                    if (!running) {
                        break;
                    }
                    // With no new bytes, the tick notifies nothing but still reschedules. Example:
                    // 65,536 bytes since the last tick gives 131,072 bytes per second; once the
                    // size equals fileSize, no further tick is scheduled.
                    if (downloadedSize > lastNotifiedSize) {
                        // bytes per second, sampled every 500 ms
                        float speedBps = (downloadedSize - lastNotifiedSize) * 2L;
                        lastNotifiedSize = downloadedSize;
                        if (listener != null) {
                            listener.onSpeedChanged(speedBps, info);
                        }
                        if (downloadedSize == fileSize) {
                            break;
                        }
                    }
                    sendEmptyMessageDelayed(100, 500L);
                    break;
                case 2:
                    int progress = msg.arg1;
                    if (listener != null) {
                        listener.onProgressChanged(info, progress);
                    }
                    break;
                case 1:
                    // Terminal cases 1, 3 and 4 each drop pending ticks, give back the manager
                    // slot, notify the listener, then ask the manager for the next queued task.
                    removeMessages(100);
                    DownloadManager.getInstance().releaseSlot();
                    if (listener != null) {
                        listener.onDownloadStopped(info);
                    }
                    DownloadManager.getInstance().startNext();
                    break;
                case 3:
                    removeMessages(100);
                    DownloadManager.getInstance().releaseSlot();
                    if (listener != null) {
                        // obj and arg1 carry the error text and code: 101 from toggle, 102 for a
                        // failure outside the retry loop, 103 for retries used up and 104 for an
                        // unknown size.
                        String errorMsg = (String) msg.obj;
                        int errorType = msg.arg1;
                        listener.onDownloadFailed(info, new DownloadException(errorMsg, errorType));
                    }
                    DownloadManager.getInstance().startNext();
                    break;
                case 4:
                    DownloadManager.getInstance().releaseSlot();
                    removeMessages(100);
                    AnalyticsManager.getInstance().trackPosition(AnalyticsPostion.POSITION_NS_BD_DOWNLOAD_SUC);
                    if (listener != null) {
                        listener.onDownloadCompleted(info);
                    }
                    DownloadManager.getInstance().startNext();
                    break;
            }
        }
    };

    /**
     * Worker for one run; each attempt opens its own connection and streams, and all of them are
     * closed in finally before the next attempt.
     */
    class DownloadWorker implements Runnable {

        private URL url;
        private HttpURLConnection connection;
        private RandomAccessFile output;
        private InputStream input;
        private int lastPercent = -1;
        private String filePath;
        /**
         * Cleared by cancel or on finishing; the read loop checks it between reads, and the catch
         * block ignores errors once it is false.
         */
        private volatile boolean alive = true;

        @Override
        public void run() {
            if (info != null) {
                filePath = info.getFilePath();
            }
            try {
                // A missing file means nothing usable is on disk, so the persisted progress is
                // reset to zero before any request.
                File file = new File(filePath);
                if (!file.exists()) {
                    File parentFile = file.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    file.createNewFile();
                    if (info != null) {
                        info.setDownLoadSize(0);
                        lastNotifiedSize = 0;
                        downloadedSize = 0;
                        DownloadDbHelper.insert(info);
                    }
                }
                while (retryCount < 3) {
                    try {
                        // Already complete, e.g. a resumed task whose stored size equals the file
                        // size, so completion is reported without a request.
                        if (downloadedSize >= fileSize && fileSize > 0) {
                            alive = false;
                            running = false;
                            android.os.Message doneMsg = android.os.Message.obtain();
                            doneMsg.what = 4;
                            handler.sendMessage(doneMsg);
                            retryCount = 3;
                            task = null;
                            break;
                        }
                        url = new URL(info.getDownLoadUrl());
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);
                        // Unknown size: allocateFile reads Content-Length and pre-sizes the file.
                        // Known size with the file present: reopen it, seek to the resume offset
                        // and request only the remaining bytes. Known size but the file is gone:
                        // start over from zero.
                        if (fileSize <= 0) {
                            allocateFile();
                        } else if (file.exists()) {
                            output = new RandomAccessFile(filePath, "rwd");
                            output.seek(downloadedSize);
                            connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                        } else {
                            fileSize = 0;
                            downloadedSize = 0;
                            allocateFile();
                            saveInfo();
                        }
                        // Still unknown after allocateFile means the server sent no positive
                        // length; this ends with error 104 and no retry.
                        if (fileSize <= 0) {
                            alive = false;
                            running = false;
                            android.os.Message errorMsg = android.os.Message.obtain();
                            errorMsg.what = 3;
                            errorMsg.arg1 = 104;
                            errorMsg.obj = "fileSize <= 0";
                            handler.sendMessage(errorMsg);
                            break;
                        }
                        input = connection.getInputStream();
                        // A 200 reply to a Range request carries the whole body, so writing
                        // restarts at offset 0 instead of appending it after the partial data.
                        if (downloadedSize > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            downloadedSize = 0;
                            lastPercent = -1;
                            output.seek(0);
                        }
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        lastNotifiedSize = downloadedSize;
                        // Starts the speed ticks for this attempt.
                        handler.sendEmptyMessage(100);
                        while ((bytesRead = input.read(buffer)) != -1 && alive) {
                            if (output != null) {
                                output.write(buffer, 0, bytesRead);
                            }
                            downloadedSize += bytesRead;
                            // Example: 2,500 of 10,000 bytes gives 25; a progress message is
                            // posted only when this value rises, so at most one is sent per
                            // percent.
                            int percent = (int) (downloadedSize * 100L / fileSize);
                            // Reaching 100 finishes the task at once, even if the stream still has
                            // bytes.
                            if (percent >= 100) {
                                alive = false;
                                running = false;
                                android.os.Message doneMsg = android.os.Message.obtain();
                                doneMsg.what = 4;
                                handler.sendMessage(doneMsg);
                                retryCount = 3;
                                task = null;
                                return;
                            }
                            if (percent > lastPercent) {
                                lastPercent = percent;
                                android.os.Message msg = android.os.Message.obtain();
                                msg.what = 2;
                                msg.arg1 = lastPercent;
                                handler.sendMessage(msg);
                            }
                        }
                        // A stream that ends short counts as a failed attempt and is retried. A
                        // cancel has already sent message 1.
                        if (downloadedSize >= fileSize) {
                            running = false;
                            alive = false;
                            handler.sendEmptyMessage(4);
                            task = null;
                        } else if (alive) {
                            throw new IOException("stream ended early");
                        }
                        // Reached after completion or cancel; forcing the count to 3 ends the
                        // retry loop.
                        retryCount = 3;
                        break;
                    } catch (Exception e) {
                        // Errors after a cancel are not counted. The third counted failure reports
                        // error 103, while earlier ones loop to a new attempt that resumes from
                        // the current downloadedSize.
                        if (alive) {
                            retryCount++;
                            if (retryCount >= 3) {
                                if (executor != null) {
                                    executor.remove(task);
                                }
                                task = null;
                                running = false;
                                alive = false;
                                android.os.Message msg = android.os.Message.obtain();
                                msg.what = 3;
                                msg.arg1 = 103;
                                msg.obj = e.getLocalizedMessage();
                                handler.sendMessage(msg);
                            }
                        }
                        continue;
                    } finally {
                        try {
                            if (connection != null) connection.disconnect();
                        } catch (Exception ignored) {
                        }
                        try {
                            if (input != null) input.close();
                        } catch (Exception ignored) {
                        }
                        try {
                            if (output != null) output.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception e) {
                // Failures outside the retry loop, such as creating the file, report error 102
                // once, with no retry.
                alive = false;
                running = false;
                android.os.Message msg = android.os.Message.obtain();
                msg.what = 3;
                msg.arg1 = 102;
                msg.obj = e.getLocalizedMessage();
                handler.sendMessage(msg);
            }
        }

        void allocateFile() throws IOException {
            // getContentLength returns -1 when the length is unknown or exceeds the int range;
            // nothing is then opened, and fileSize keeps its old value.
            long fileLength = connection.getContentLength();
            if (fileLength > 0) {
                output = new RandomAccessFile(filePath, "rwd");
                // Pre-sizes the file to its full length; writes then fill it from offset 0.
                output.setLength(fileLength);
                info.setFileSize(fileLength);
                fileSize = fileLength;
                downloadedSize = 0;
                // A cancelled worker does not persist the new size.
                if (alive) {
                    saveInfo();
                }
            }
        }

        /**
         * Setting retryCount to 3 keeps an attempt that lands in its catch block from starting
         * another; message 1 carries out the stop notification and slot release on the handler
         * thread.
         */
        public void cancel() {
            alive = false;
            running = false;
            retryCount = 3;
            handler.sendEmptyMessage(1);
        }
    }
}
