/*
 * Process-wide singleton that installs at most one default uncaught-exception handler, placed in
 * front of whatever handler was present at the first enable. Disabling only clears the flag. The
 * wrapper stays installed, skips the report and still passes the error on. Enabling again
 * therefore never stacks a second wrapper.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.services;

import android.content.Context;
import android.util.Log;

import com.solvirex.ioskeyboard.iphonekeyboard.MyKeyboardApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Crash-report collection, switched on by the Application right after Firebase is initialized. While
 * enabled, an uncaught exception is written to files/crash_reports/crash-&lt;time&gt;.txt before the previous
 * handler (the system's, which ends the process) gets it.
 */
public final class ServiceManager {
    private static final String TAG = "ServiceManager";
    private static final ServiceManager INSTANCE = new ServiceManager();

    /**
     * volatile because the handler reads it on whichever thread crashed, without taking the lock.
     */
    private volatile boolean enabled;
    /**
     * Changed only inside the synchronized setEnabled; it becomes true once the wrapper is in
     * place and never goes back to false.
     */
    private boolean handlerInstalled;

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled && !handlerInstalled) {
            // The handler present at the first enable is captured here once; it is the one every
            // report is passed on to.
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                if (this.enabled) {
                    writeReport(thread, error);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            });
            handlerInstalled = true;
        }
    }

    /** The folder the reports go to, or null before the Application has a context. */
    public File getReportDir() {
        Context context = MyKeyboardApplication.getContext();
        return context == null ? null : new File(context.getFilesDir(), "crash_reports");
    }

    private void writeReport(Thread thread, Throwable error) {
        File dir = getReportDir();
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        // A report holds one line with the thread name, followed by the full stack trace including
        // its causes.
        File report = new File(dir, "crash-" + System.currentTimeMillis() + ".txt");
        try (PrintWriter out = new PrintWriter(new FileWriter(report))) {
            out.println("thread: " + thread.getName());
            error.printStackTrace(out);
        } catch (Exception e) {
            // A failure while writing is only logged, so the chained handler still runs
            // afterwards.
            Log.w(TAG, "crash report not written", e);
        }
    }
}
