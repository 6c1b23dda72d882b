/*
 * Rebinds the font list on the UI thread after the default row is tapped.
 */
package app.diy;

public class FontNotifyRunnable implements Runnable {

    public final FontClickListener clickListener;

    public FontNotifyRunnable(final FontClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.notifyDataSetChanged();
    }
}
