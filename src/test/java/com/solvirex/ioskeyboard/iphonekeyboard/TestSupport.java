package com.solvirex.ioskeyboard.iphonekeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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

        Server(ContentServer server) {
            this.server = server;
        }

        @Override
        public void close() {
            server.stop();
        }
    }

    public static Server startServer() throws IOException {
        return new Server(ContentServer.start(ContentServer.DEFAULT_PORT, Paths.get(ContentServer.DEFAULT_CONTENT_DIR)));
    }

    /** A device's package has a signing certificate; Robolectric's has none. */
    public static void giveSignature() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature("3082010a0282010100c0ffee")};
    }

    /** The colours of the round rects the key view draws, in order: its keys, then the preview over a pressed letter. */
    public static List<Integer> drawnKeyColors(View keys) {
        List<Integer> colors = new ArrayList<>();
        keys.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }
}
