/*
 * Kills the background processes of installed apps that have a launcher entry, skipping system
 * apps and this app, on a background thread. It gathers launcher activities through
 * PackageManager, walks that list, drops entries it skips or cannot kill, and hands what remains
 * to ProcessKillCallback. If the ActivityManager service is unavailable, nothing happens and the
 * callback never fires.
 */
package app.zallerio;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

public class BackgroundAppKiller {
    @SuppressLint("WrongConstant")
    public static List<ResolveInfo> getLauncherActivities(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        // A null data URI with ACTION_MAIN plus CATEGORY_LAUNCHER matches each activity shown in
        // the launcher, giving one ResolveInfo per entry.
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        return pm.queryIntentActivities(i, 128);
    }

    public static void killBackgroundApps(Context c, final ProcessKillCallback callback) {
        final List<ResolveInfo> apps = getLauncherActivities(c);
        final ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            final Context context = c;
            // The loop runs on an AsyncTask worker thread, so onKilled is called on that thread
            // rather than the main thread.
            AsyncTask.execute(new Runnable() {
                public void run() {
                    Iterator it = apps.iterator();
                    while (it.hasNext()) {
                        ResolveInfo app = (ResolveInfo) it.next();
                        // System apps (ApplicationInfo.FLAG_SYSTEM) and this app are skipped and left out of the reported list
                        if ((app.activityInfo.applicationInfo.flags & 1) == 1 || app.activityInfo.packageName.equals(context.getPackageName())) {
                            it.remove();
                        } else {
                            try {
                                activityManager.killBackgroundProcesses(app.activityInfo.packageName);
                            } catch (Exception e) {
                                // A package whose kill call throws is dropped as well, so the
                                // callback's list holds only packages where the call returned
                                // normally.
                                it.remove();
                            }
                        }
                    }
                    if (callback != null) {
                        callback.onKilled(apps);
                    }
                }
            });
        }
    }

    public interface ProcessKillCallback {
        void onKilled(List<ResolveInfo> apps);
    }
}
