// Stand-in for the image-picker library (com.nguyenhoanglam.imagepicker), not served by the
// registry: the builder starts ImagePickerActivity, which lets the system picker choose the images
// and returns them as "ImagePickerImages" to onActivityResult.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

public final class ImagePicker {
    public static final String EXTRA_IMAGES = "ImagePickerImages";

    private ImagePicker() {}

    public static Builder with(Activity activity) {
        return new Builder(activity, null);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(null, fragment);
    }

    /**
     * Camera, divider and auto-crop settings are accepted but have no effect: the system picker
     * this stand-in opens offers none of them.
     */
    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private final Intent intent = new Intent();
        private int requestCode = 100;

        Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
        }

        public Builder setShowCamera(boolean show) {
            return this;
        }

        public Builder setSingleMode(boolean single) {
            intent.putExtra(ImagePickerActivity.EXTRA_SINGLE, single);
            return this;
        }

        public Builder setFolderTitle(String title) {
            intent.putExtra(ImagePickerActivity.EXTRA_TITLE, title);
            return this;
        }

        public Builder setShowVideo(boolean show) {
            intent.putExtra(ImagePickerActivity.EXTRA_VIDEO, show);
            return this;
        }

        public Builder setMaxCount(int max) {
            intent.putExtra(ImagePickerActivity.EXTRA_MAX, max);
            return this;
        }

        public Builder setShowDivider(boolean show) {
            return this;
        }

        public Builder setShowGif(boolean show) {
            intent.putExtra(ImagePickerActivity.EXTRA_GIF, show);
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setMultiMode(boolean multi) {
            intent.putExtra(ImagePickerActivity.EXTRA_MULTI, multi);
            return this;
        }

        public Builder setAutoCrop(boolean autoCrop) {
            return this;
        }

        public void start() {
            Context context = fragment != null ? fragment.requireContext() : activity;
            intent.setClass(context, ImagePickerActivity.class);
            if (fragment != null) fragment.startActivityForResult(intent, requestCode);
            else activity.startActivityForResult(intent, requestCode);
        }
    }
}
