/*
 * Rebinds the font list on the UI thread after an already downloaded font file is selected.
 */
package app.diy;

public class FontDownloadDoneRunnable implements Runnable {

    public final FontPermissionCallback permissionCallback;

    public FontDownloadDoneRunnable(final FontPermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void run() {
        permissionCallback.clickListener.adapter.notifyDataSetChanged();
    }
}
