// Stand-in for uCrop (com.yalantis.ucrop), not served by the registry: collects the source and
// destination Uris and the options into the arguments of a UCropFragment.
package com.yalantis.ucrop;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;

public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Bundle bundle = new Bundle();

    private UCrop(Uri source, Uri destination) {
        bundle.putParcelable(EXTRA_INPUT_URI, source);
        bundle.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        bundle.putAll(options.bundle);
        return this;
    }

    public UCropFragment getFragment() {
        // The fragment made here gets no callback, so its cancel and crop results reach no one;
        // the library's fragment instead finds its callback when attached, from the parent
        // fragment or the host context.
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(new Bundle(bundle));
        return fragment;
    }

    public static class Options {
        static final String COMPRESS_FORMAT = "com.yalantis.ucrop.CompressionFormatName";
        static final String ALLOWED_GESTURES = "com.yalantis.ucrop.AllowedGestures";
        static final String RATIO_SELECTED = "com.yalantis.ucrop.AspectRatioSelectedByDefault";
        static final String RATIO_OPTIONS = "com.yalantis.ucrop.AspectRatioOptions";
        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString(COMPRESS_FORMAT, format.name());
        }

        /** Gestures per tab (scale, rotate, all); this stand-in crops by ratio only and keeps them unused. */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
            bundle.putIntArray(ALLOWED_GESTURES, new int[]{tabScale, tabRotate, tabAspectRatio});
        }

        public void setAspectRatioOptions(int selectedByDefault, AspectRatio... aspectRatios) {
            bundle.putInt(RATIO_SELECTED, selectedByDefault);
            bundle.putParcelableArrayList(RATIO_OPTIONS, new ArrayList<>(Arrays.asList(aspectRatios)));
        }
    }
}
