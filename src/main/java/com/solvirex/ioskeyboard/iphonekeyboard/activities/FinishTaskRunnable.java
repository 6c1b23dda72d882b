/*
 * Defers closing the activity's whole task: when a Handler runs it, it calls back into
 * KeyboardMainActivity, which finishes and drops the task from recents.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.activities;

public class FinishTaskRunnable implements Runnable {

    public final KeyboardMainActivity activity;

    public FinishTaskRunnable(final KeyboardMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        KeyboardMainActivity.finishFromRunnable(activity);
    }
}
