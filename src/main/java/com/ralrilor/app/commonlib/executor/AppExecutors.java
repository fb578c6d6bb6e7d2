package com.ralrilor.app.commonlib.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared thread pools for the whole app. Callers reach them under several accessor names; each
 * name maps to one of three executors:
 * <ul>
 * <li>disk: a single thread, so database and file writes run one after another in submit
 * order;</li>
 * <li>network: a small fixed pool for HTTP and other remote calls;</li>
 * <li>background: a cached pool for scans and other short work.</li>
 * </ul>
 * All threads are daemon threads with background priority.
 */
public class AppExecutors {
    private static final int NETWORK_THREADS = 3;

    private static volatile AppExecutors instance;

    private final ExecutorService diskIO;
    private final ExecutorService networkIO;
    private final ExecutorService background;

    private AppExecutors() {
        diskIO = Executors.newSingleThreadExecutor(new NamedThreadFactory("app-disk"));
        networkIO = Executors.newFixedThreadPool(NETWORK_THREADS, new NamedThreadFactory("app-net"));
        background = Executors.newCachedThreadPool(new NamedThreadFactory("app-bg"));
    }

    public static AppExecutors getInstance() {
        if (instance == null) {
            synchronized (AppExecutors.class) {
                if (instance == null) {
                    instance = new AppExecutors();
                }
            }
        }
        return instance;
    }

    // Single disk thread
    public Executor diskIO() {
        return diskIO;
    }

    public Executor getDiskIO() {
        return diskIO;
    }

    public Executor getDiskExecutor() {
        return diskIO;
    }

    public Executor diskThread() {
        return diskIO;
    }

    // Network pool
    public Executor getNetworkIO() {
        return networkIO;
    }

    public Executor getNetworkExecutor() {
        return networkIO;
    }

    // Background pool
    public Executor getBackgroundExecutor() {
        return background;
    }

    public Executor backgroundExecutor() {
        return background;
    }

    public Executor backgroundThread() {
        return background;
    }

    public Executor getExecutor() {
        return background;
    }

    public Executor ioExecutor() {
        return background;
    }

    public Executor getIoExecutor() {
        return background;
    }

    public Executor workExecutor() {
        return background;
    }

    public Executor scanExecutor() {
        return background;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final String prefix;
        private final AtomicInteger count = new AtomicInteger(1);

        NamedThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, prefix + "-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    }
}
