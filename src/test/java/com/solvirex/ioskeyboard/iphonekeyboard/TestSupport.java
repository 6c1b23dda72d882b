/*
 * Helpers shared by the tests and AppLauncher. startServer wraps the stub ContentServer in an
 * AutoCloseable so callers stop it with try-with-resources. giveSignature patches the package info
 * Robolectric keeps, and drawnKeyColors records colours by drawing a view into a recording Canvas.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.solvirex.stubserver.ContentServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** What tests and the launcher share: the content server on the port the app's settings name, and a signature. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The content server from stubs/server, serving stubs/content on the port that R.string.addm names. */
    public static final class Server implements AutoCloseable {
        private final ContentServer server;

        /**
         * Package-private, so only startServer builds one.
         */
        Server(ContentServer server) {
            this.server = server;
        }

        @Override
        public void close() {
            server.stop();
        }
    }

    /**
     * Always uses the default port and content folder, so the previous server must be closed
     * before the next one starts on that port.
     */
    public static Server startServer() throws IOException {
        return new Server(ContentServer.start(ContentServer.DEFAULT_PORT, Paths.get(ContentServer.DEFAULT_CONTENT_DIR)));
    }

    /** A device's package has a signing certificate; Robolectric's has none. */
    public static void giveSignature() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // Replaces the signatures array of the package info Robolectric holds, so code that reads
        // the app's signatures finds one entry.
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }

    /**
     * The colours the key view draws its keys in, in order: its keys, then the preview over a pressed letter; a
     * round rect's colour, or a theme's key image's (its centre pixel).
     */
    public static List<Integer> drawnKeyColors(View keys) {
        List<Integer> colors = new ArrayList<>();
        // The canvas wraps a 1x1 bitmap. The overrides never call super, so nothing is painted and
        // only these calls are recorded; any other drawing, such as text, goes to the tiny bitmap
        // and is not recorded.
        keys.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colors.add(paint.getColor());
            }

            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                // Samples the centre pixel: a 100x60 key image gives pixel (50, 30).
                colors.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            }

            // how Robolectric's legacy graphics draw a BitmapDrawable
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                colors.add(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
            }
        });
        return colors;
    }
}
