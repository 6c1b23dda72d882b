// Stand-in for androidx.emoji (EmojiCompat), not served by the registry: the platform draws emoji
// itself, so init only runs the configured loader once and logs a failure it reports.
package androidx.emoji.text;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private EmojiCompat() {}

    /** Sets up the shared instance once; later calls return it unchanged. */
    public static EmojiCompat init(@NonNull Config config) {
        synchronized (EmojiCompat.class) {
            if (instance != null) return instance;
            instance = new EmojiCompat();
        }
        // A failure is only logged, and unlike the library's callback this one has no onLoaded, so
        // a successful load reports nothing.
        config.loader.load(new MetadataRepoLoaderCallback() {
            @Override
            public void onFailed(@Nullable Throwable throwable) {
                Log.w("EmojiCompat", "metadata not loaded; platform emoji are used", throwable);
            }
        });
        return instance;
    }

    public interface MetadataRepoLoader {
        void load(@NonNull MetadataRepoLoaderCallback loaderCallback);
    }

    public abstract static class MetadataRepoLoaderCallback {
        public abstract void onFailed(@Nullable Throwable throwable);
    }

    public abstract static class Config {
        final MetadataRepoLoader loader;

        protected Config(@NonNull MetadataRepoLoader metadataLoader) {
            loader = metadataLoader;
        }
    }
}
