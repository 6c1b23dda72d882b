package com.quamelix.boilerplate.utils;

import android.os.AsyncTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ConfigurableAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Two pools with the same sizes but separate queues, so a backlog on one never delays the
     * other. With 4 CPUs this gives 5 core threads, up to 9 threads in all, and 128 queued tasks.
     */
    public static class AsyncTaskExecutors {
        public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
        public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
        public static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

        /**
         * ThreadPoolExecutor starts threads beyond the core count only once this queue is full.
         * With every thread busy and 128 tasks waiting, the next submit is rejected.
         */
        public static final BlockingQueue<Runnable> primaryQueue = new LinkedBlockingQueue<>(128);
        public static final ThreadFactory primaryThreadFactory = new NamedThreadFactory();
        /**
         * Threads above the core count exit after being idle for 1 s.
         */
        public static final Executor primaryExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
                primaryQueue, primaryThreadFactory);

        public static final ThreadFactory secondaryThreadFactory = new SecondaryThreadFactory();
        public static final BlockingQueue<Runnable> secondaryQueue = new LinkedBlockingQueue<>(128);

        public static final Executor secondaryExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS,
                secondaryQueue, secondaryThreadFactory);

        /**
         * Both factories name threads "AsyncTask #n" with independent counters, so the same name
         * can appear in both pools.
         */
        public static class NamedThreadFactory implements ThreadFactory {
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
            }
        }

        public static class SecondaryThreadFactory implements ThreadFactory {
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
            }
        }
    }

    /**
     * Each subclass supplies its own way to stop blocking I/O that is in flight.
     */
    public abstract void cancelTask(boolean interrupt);

    public abstract Executor getExecutor();

    /**
     * Executes the task on the executor returned by {@link #getExecutor()}, or on
     * {@link #getDefaultExecutor()} when that is null.
     *
     * @param params The parameters of the task.
     *
     * @return true if the executor accepted the task, false if it was rejected.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *         {@link Status#RUNNING} or {@link Status#FINISHED}.
     *
     * @see #executeInParallel(Object[])
     * @see #executeSerially(Object[])
     */
    public boolean executeOnTaskExecutor(Params... params) {
        Executor executor = getExecutor();
        if (executor == null) {
            executor = getDefaultExecutor();
        }
        try {
            // On rejection the task is already RUNNING and onPreExecute has already run. This
            // instance cannot be executed again, so a new task is needed.
            executeOnExecutor(executor, params);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /**
     * Executes the task with the specified parameters on
     * {@link AsyncTaskExecutors#primaryExecutor}.
     *
     * @param params The parameters of the task.
     *
     * @return true if the executor accepted the task, false if it was rejected.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *         {@link AsyncTask.Status#RUNNING} or {@link AsyncTask.Status#FINISHED}.
     *
     */
    public boolean executeOnPool(Params... params) {
        try {
            executeOnExecutor(AsyncTaskExecutors.primaryExecutor, params);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /**
     * Executes the task with the specified parameters. Use the old android defined SERIAL_EXECUTOR.
     *
     * @param params The parameters of the task.
     *
     * @return true if the executor accepted the task, false if it was rejected.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *         {@link Status#RUNNING} or {@link Status#FINISHED}.
     *
     * @see #executeInParallel(Object[])
     * @see #SERIAL_EXECUTOR
     */
    public boolean executeSerially(Params... params) {
        try {
            executeOnExecutor(SERIAL_EXECUTOR, params);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /**
     * Executes the task with the specified parameters. Use the old android defined THREAD_POOL_EXECUTOR.
     *
     * @param params The parameters of the task.
     *
     * @return true if the executor accepted the task, false if it was rejected.
     *
     * @throws IllegalStateException If {@link #getStatus()} returns either
     *         {@link Status#RUNNING} or {@link Status#FINISHED}.
     *
     * @see #executeSerially(Object[])
     * @see #THREAD_POOL_EXECUTOR
     */
    public boolean executeInParallel(Params... params) {
        try {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }

    /**
     * Used when getExecutor returns null.
     */
    public final Executor getDefaultExecutor() {
        return THREAD_POOL_EXECUTOR;
    }
}
