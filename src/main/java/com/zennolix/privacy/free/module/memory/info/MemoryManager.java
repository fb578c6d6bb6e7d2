/*
 * Computes system memory usage as a rounded percentage and caches the latest result on a
 * process-wide singleton. getTotalMemory reads the first line of /proc/meminfo and getAvailMemory
 * asks ActivityManager. MemoryInfoTask combines the two on a background executor, subtracting the
 * memory freed by a recent clean recorded in the database. loadMemoryInfo either starts that task
 * or, when a cached result exists and no refresh is requested, hands the cache to the listener at
 * once on the caller's thread.
 */
package com.zennolix.privacy.free.module.memory.info;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import com.zennolix.privacy.free.bean.NoxMemoryInfo;
import com.zennolix.privacy.free.module.memory.listener.MemoryInfoListener;
import com.ralrilor.app.commonlib.executor.AppExecutors;
import com.ralrilor.app.commonlib.greendao.GreenDaoManager;
import com.ralrilor.app.commonlib.greendao.bean.CleanPhoneItem;
import com.ralrilor.app.commonlib.greendao.dao.CleanPhoneItemDao;
import com.ralrilor.app.commonlib.utils.AppContextHolder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.regex.Pattern;

public class MemoryManager {

    Pattern numberPattern = Pattern.compile(" [0-9]+");
    public NoxMemoryInfo latestInfo;

    private MemoryManager() {
    }

    private static class SingletonHolder {
        /**
         * The holder class creates the instance lazily, on first getInstance(), and class loading
         * makes that creation thread-safe.
         */
        private static MemoryManager INSTANCE = new MemoryManager();
    }

    public static MemoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public long getTotalMemory() {
        String str1 = "/proc/meminfo";
        String str2;
        String[] arrayOfString;
        long initial_memory = 0;
        FileReader localFileReader = null;
        BufferedReader localBufferedReader = null;
        try {
            localFileReader = new FileReader(str1);
            localBufferedReader = new BufferedReader(localFileReader);
            // The first line is expected to be MemTotal in kB. For example, "MemTotal:  3875000
            // kB" splits into ["MemTotal:", "3875000", "kB"], and index 1 times 1024 gives the
            // size in bytes. Any read or parse error returns 0.
            str2 = localBufferedReader.readLine();//meminfo
            arrayOfString = str2.split("\\s+");
            initial_memory = Long.parseLong(arrayOfString[1]) * 1024L;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                if (localBufferedReader != null) {
                    localBufferedReader.close();
                }
                if (localFileReader != null) {
                    localFileReader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return initial_memory;
    }


    /**
     * 获取可用内存大小
     */
    public long getAvailMemory(Context context) {// 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public void loadMemoryInfo(boolean isTriggerEvent, MemoryInfoListener listener) {
        if (listener == null) {
            return;
        }
        // A null listener returns early, so nothing is loaded. isTriggerEvent forces a fresh
        // reading even when a cached result exists.
        if (isTriggerEvent || latestInfo == null) {
            new MemoryInfoTask(listener).executeOnExecutor(AppExecutors.getInstance().getExecutor());
        } else {
            listener.onInfoLoaded(latestInfo);
        }
    }

    static class MemoryInfoTask extends AsyncTask {

        /**
         * A weak reference keeps a pending task from holding the listener alive. If the listener
         * has been collected, the result is still cached but nobody is notified.
         */
        WeakReference<MemoryInfoListener> listenerRef;

        public MemoryInfoTask(MemoryInfoListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        protected NoxMemoryInfo buildMemoryInfo(Object[] params) {
            NoxMemoryInfo memoryInfo = new NoxMemoryInfo();

            //读取上一次的清理数据
            long previousCleanSize = 0;
            // Finds clean records with Index 4 whose last clean time falls within the past three
            // minutes (3*60*1000 ms). Only the first match's clean size is subtracted.
            List<CleanPhoneItem> list = GreenDaoManager.getInstance().getCleanPhoneItemDao()
                    .queryBuilder().where(CleanPhoneItemDao.Properties.Index.eq(4)
                            , CleanPhoneItemDao.Properties.LastCleanTime.gt((double) (System.currentTimeMillis() - 3 * 60 * 1000))).list();
            if (list != null && !list.isEmpty()) {
                memoryInfo.cleanPhoneItem = list.get(0);
                previousCleanSize = memoryInfo.cleanPhoneItem != null ? memoryInfo.cleanPhoneItem.getCleanSize() : 0;
            }

            long totalMemory = getInstance().getTotalMemory();
            long availMemory = getInstance().getAvailMemory(AppContextHolder.getContext());
            // Used memory is total minus available minus the recent clean size, floored at 100,
            // divided by total. Example: total 4e9, available 1.5e9, clean 5e8 gives 2e9 / 4e9 =
            // 0.5. If total is 0, the division gives infinity, which BigDecimal rejects, so the
            // catch falls back to 0.00.
            double value = Math.max(100, totalMemory - availMemory - previousCleanSize) / (double) totalMemory;

            BigDecimal bd;
            try {
                bd = new BigDecimal(value);
            } catch (Exception e) {
                bd = new BigDecimal("0.00");
            }
            // Rounds half-up to two places. For example, 0.4567 becomes 0.46 and percentStr is
            // "46%".
            double end = bd.setScale(2, RoundingMode.HALF_UP).doubleValue();
            memoryInfo.percent = (float) end;
            memoryInfo.percentStr = Math.round(end * 100) + "%";
            // The cache is written from the worker thread, before the listener is notified.
            getInstance().latestInfo = memoryInfo;
            return memoryInfo;
        }

        protected void notifyListener(NoxMemoryInfo result) {
            if (listenerRef.get() != null) {
                listenerRef.get().onInfoLoaded(result);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return buildMemoryInfo(objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            // onPostExecute runs on the main thread, so the listener is called there.
            notifyListener((NoxMemoryInfo) object);
        }
    }
}
