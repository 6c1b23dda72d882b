/*
 * Started service that accepts one kind of work, named by an intent extra. The scan runs on its
 * own thread because onStartCommand is called on the main thread. Each start is stopped by its own
 * startId, so a start that ends while a newer one is running does not stop the service early.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.services_receivers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemePackScanner;

/**
 * Background work the sticker screens ask for. "sticker_update" rescans the installed sticker
 * packs and saves their categories, so the keyboard's sticker panel lists what is on disk.
 */
public class IOSDownloadService extends Service {
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_STICKER_UPDATE = "sticker_update";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String type = intent != null ? intent.getStringExtra(EXTRA_TYPE) : null;
        if (TYPE_STICKER_UPDATE.equals(type)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ThemePackScanner.loadThemePacks(getApplicationContext());
                    } finally {
                        // In finally, so this start is released even when the scan throws.
                        stopSelf(startId);
                    }
                }
            }, "IOSDownloadService").start();
        } else {
            // A missing or unknown type, including a null intent, finishes this start at once.
            stopSelf(startId);
        }
        // A start whose process dies mid-scan is not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
