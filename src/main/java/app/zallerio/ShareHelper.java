/*
 * Both entry points build the same ACTION_SEND intent in buildSendIntent and launch it through
 * start. A missing file, or no app able to take the intent, shows the same short toast instead of
 * throwing.
 */
package app.zallerio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.solvirex.ioskeyboard.iphonekeyboard.R;

import java.io.File;

/**
 * Sends a file (a sticker image) with ACTION_SEND, either straight to one app or through the
 * system chooser. Files are handed out as content URIs of the app's FileProvider.
 */
public class ShareHelper {

    public static void shareToApp(Context context, String packageName, String path) {
        // Empty text means no EXTRA_TEXT is added, so the target app gets the image alone.
        Intent intent = buildSendIntent(context, "", path);
        if (intent == null) {
            return;
        }
        // Restricts delivery to that package. If it is not installed, startActivity throws and
        // start shows the toast.
        intent.setPackage(packageName);
        start(context, intent);
    }

    public static void shareChooser(Context context, String chooserTitle, String subject, String text, String path) {
        Intent intent = buildSendIntent(context, text, path);
        if (intent == null) {
            return;
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        // The subject goes on the inner intent, so it reaches the app the user picks rather than
        // the chooser.
        start(context, Intent.createChooser(intent, chooserTitle));
    }

    private static Intent buildSendIntent(Context context, String text, String path) {
        File file = new File(path);
        // isFile is false both for a missing path and for a folder.
        if (!file.isFile()) {
            Toast.makeText(context, R.string.something_went_wrong_please_try_later, Toast.LENGTH_SHORT).show();
            return null;
        }
        // The authority is read from a string resource and must match the app's declared
        // FileProvider; a file outside that provider's configured paths makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.stickercontentprovider), file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(path.toLowerCase().endsWith(".webp") ? "image/webp" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Lets the receiving app read the content URI without holding a storage permission of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context, such as the application, requires
            // a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(context, R.string.something_went_wrong_please_try_later, Toast.LENGTH_SHORT).show();
        }
    }
}
