/*
 * Puts a placeholder on a preview ImageView while it has no image; the owner calls update after
 * each change of the view's image and cleanup when the view goes away.
 */
package com.quamelix.imageeditor.loaders;

import android.widget.ImageView;

/**
 * Keeps a preview ImageView showing a placeholder while its picture is loading: the placeholder is
 * the view's background whenever it has no image, and goes once one is set.
 */
public class IconLoader {
    private ImageView imageView;

    public IconLoader(ImageView imageView) {
        this.imageView = imageView;
        // Called at once so a view built without an image shows the placeholder straight away.
        update();
    }

    /** Shows or hides the placeholder after the view's image was set or cleared. */
    public void update() {
        if (imageView == null) {
            return;
        }
        if (imageView.getDrawable() == null) {
            imageView.setBackgroundResource(android.R.drawable.ic_menu_gallery);
        } else {
            imageView.setBackground(null);
        }
    }

    /** Removes the placeholder and lets go of the view. */
    public void cleanup() {
        if (imageView != null) {
            imageView.setBackground(null);
            // Dropping the reference makes any later update a no-op.
            imageView = null;
        }
    }
}
