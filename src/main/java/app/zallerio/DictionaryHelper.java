/*
 * Two kinds of work: synchronous queries about layouts and dictionary files, and an asynchronous
 * download. downloadDictionary lazily creates one single-thread executor shared by all calls, so
 * downloads run one at a time in request order. Each download writes a .part file, renames it into
 * place, then posts its outcome to the main thread. release shuts the executor down, and the next
 * download creates a fresh one.
 */
package app.zallerio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keyboard layouts and word dictionaries of the keyboard's languages.
 * Layouts come from the input method's own subtypes (method.xml, extra value KeyboardLayoutSet).
 * A language's dictionary is the file dictionaries/&lt;locale&gt;.dict under the content server's base
 * URL (preference KeyboardBackgrounds.baseUrlKey); it is downloaded in the background into
 * files/dictionaries/ and counts as downloaded once that file exists. When the server has none
 * for the language (or can't be reached), the user is told it is unavailable.
 */
public class DictionaryHelper {
    private static final String DICT_DIR = "dictionaries";
    /**
     * Created on the first download and cleared by release. Both of those accesses are
     * synchronized on the class.
     */
    private static ExecutorService executor;

    /** Upper-case layout names the keyboard offers for the locale, QWERTY when it names none. */
    public static List<String> getLayouts(Context context, String locale) {
        List<String> layouts = new ArrayList<>();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only this app's own input method is read; other installed keyboards are skipped by
            // package name.
            for (InputMethodInfo imi : imm.getInputMethodList()) {
                if (!context.getPackageName().equals(imi.getPackageName())) {
                    continue;
                }
                for (int i = 0; i < imi.getSubtypeCount(); i++) {
                    InputMethodSubtype subtype = imi.getSubtypeAt(i);
                    // Exact string match, so a locale of "en" does not match a subtype locale
                    // "en_US".
                    if (!locale.equals(subtype.getLocale())) {
                        continue;
                    }
                    String layout = subtype.getExtraValueOf("KeyboardLayoutSet");
                    // Compared after upper-casing, so "qwerty" and "QWERTY" from two subtypes give
                    // one entry. The list keeps subtype order.
                    if (layout != null && !layout.isEmpty() && !layouts.contains(layout.toUpperCase(Locale.ROOT))) {
                        layouts.add(layout.toUpperCase(Locale.ROOT));
                    }
                }
            }
        }
        if (layouts.isEmpty()) {
            layouts.add("QWERTY");
        }
        return layouts;
    }

    public static File getDictionaryFile(Context context, String locale) {
        // For example, locale "de" gives dictionaries/de.dict under the app's files folder. The
        // file need not exist.
        return new File(new File(context.getFilesDir(), DICT_DIR), locale + ".dict");
    }

    /** A dictionary can be fetched when the content server's base URL is known. */
    public static boolean isDictionarySupported(Context context, String locale) {
        // Only checks that a base URL is set. It does not ask the server whether the locale has a
        // dictionary.
        return locale != null && !locale.isEmpty() && getBaseUrl(context) != null;
    }

    public static boolean isDictionaryDownloaded(Context context, String locale) {
        // isFile, so a folder of that name does not count. An unfinished download never counts,
        // because it keeps the .part name until it is complete.
        return getDictionaryFile(context, locale).isFile();
    }

    public static void downloadDictionary(Context context, final String locale) {
        downloadDictionary(context, locale, null);
    }

    /** As above; onEnd (may be null) runs on the main thread once the download has ended, fetched or not. */
    public static synchronized void downloadDictionary(Context context, final String locale, final Runnable onEnd) {
        final String base = getBaseUrl(context);
        // With no base URL nothing is queued, no toast appears and onEnd never runs.
        if (base == null) {
            return;
        }
        // The application context is kept for the queued task and the toast instead of the
        // caller's context.
        final Context app = context.getApplicationContext();
        final File target = getDictionaryFile(app, locale);
        if (executor == null) {
            // One thread, so within one executor queued downloads run one after another and two
            // requests for the same locale never write the same .part file at once.
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // base already ends in '/', so locale "fr" is fetched from the base followed by
                // dictionaries/fr.dict.
                final boolean fetched = download(base + DICT_DIR + "/" + locale + ".dict", target);
                // The outcome is posted to the main looper so the toast and onEnd run on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!fetched) {
                            Toast.makeText(app, R.string.dictionary_unavailable, Toast.LENGTH_SHORT).show();
                        }
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                });
            }
        });
    }

    /** Stops the background downloads (the screen that started them is closing). */
    public static synchronized void release() {
        if (executor != null) {
            // shutdown refuses new tasks but lets those already queued finish, and their onEnd
            // callbacks still run.
            executor.shutdown();
            executor = null;
        }
    }

    private static String getBaseUrl(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String base = prefs.getString(KeyboardBackgrounds.baseUrlKey, null);
        if (base == null || base.isEmpty()) {
            return null;
        }
        // Gives exactly one trailing slash for joining paths: "a/b" and "a/b/" both become "a/b/".
        return base.endsWith("/") ? base : base + "/";
    }

    /** True when the file came (a 200 reply saved in full). */
    private static boolean download(String url, File target) {
        // Bytes go to <locale>.dict.part first, so the target name only ever appears complete,
        // through the rename.
        File tmp = new File(target.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            // The mkdirs result is ignored; a folder that cannot be made shows up as
            // FileOutputStream failing and is caught below.
            target.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s between reads; a stalled server ends in an exception and a
            // false result.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any other status, such as 404, counts as unavailable and writes nothing.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (!tmp.renameTo(target)) {
                tmp.delete();
                return false;
            }
            return true;
        } catch (Exception e) {
            // Any failure, including one part-way through writing, deletes the .part file, so the
            // next try starts from nothing.
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
