/*
 * Process-wide singleton that builds two executors lazily. One is a shared pool sized from the CPU
 * count, and the other is a one-thread pool that runs tasks in submission order. Callers use
 * getInstance, then getDefaultPool or getSinglePool, then execute. Each wrapper keeps its sizing,
 * so execute can build a replacement executor after shutdown.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {
    public static final String TAG = "ThreadManager";
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 CPUs this is max(2, min(7, 4)) = 4; with 2 CPUs it is max(2, 1) = 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this gives 17.
     */
    public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * volatile makes double-checked locking publish a fully built wrapper to other threads.
     */
    public volatile ThreadPoolWrapper defaultPool;
    public volatile ThreadPoolWrapper singlePool;

    public static ThreadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ThreadPoolWrapper getDefaultPool() {
        if (defaultPool == null) {
            // Both getters lock on the class object, so only one pool is created at a time.
            synchronized (ThreadManager.class) {
                if (defaultPool == null) {
                    defaultPool = new ThreadPoolWrapper(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L);
                }
            }
        }
        return defaultPool;
    }

    public ThreadPoolWrapper getSinglePool() {
        if (singlePool == null) {
            synchronized (ThreadManager.class) {
                if (singlePool == null) {
                    singlePool = new ThreadPoolWrapper(1, 1, 30L);
                }
            }
        }
        return singlePool;
    }

    /**
     * The instance is created when getInstance first loads this holder class.
     */
    public static class SingletonHolder {
        public static ThreadManager INSTANCE = new ThreadManager();
    }

    public ThreadManager() {
    }

    public static class ThreadPoolWrapper {
        public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
            // The counter is static to the shared factory, so thread numbers continue across both
            // pools.
            public final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable,
                        "ThreadManager #" + threadCounter.getAndIncrement());
            }
        };

        public int corePoolSize;
        public int maxPoolSize;
        public long keepAliveSeconds;
        public ThreadPoolExecutor executor;

        public ThreadPoolWrapper(int corePoolSize, int maxPoolSize, long keepAliveSeconds) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveSeconds = keepAliveSeconds;
            createExecutor();
        }

        public void execute(Runnable task) {
            // Null tasks are ignored without error.
            if (task != null) {
                // A shut-down executor rejects new work, so a new one replaces it; tasks queued on
                // the old executor stay with it.
                if (executor.isShutdown() || executor.isTerminated() || executor.isTerminating()) {
                    createExecutor();
                }
                executor.execute(task);
            }
        }

        public final void createExecutor() {
            // Because the queue is unbounded, extra tasks wait once the core threads are busy, and
            // the pool never grows past corePoolSize. AbortPolicy throws only for tasks submitted
            // after shutdown.
            executor = new ThreadPoolExecutor(corePoolSize,
                    maxPoolSize,
                    keepAliveSeconds,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    THREAD_FACTORY,
                    new ThreadPoolExecutor.AbortPolicy());
        }
    }
}
