/*
 * Posted by BackgroundClickListener after the "none" row is tapped, rebinding the list on the UI
 * thread so no downloaded row stays marked.
 */
package app.diy;

public class BackgroundNotifyRunnable implements Runnable {
    public final BackgroundClickListener clickListener;

    public BackgroundNotifyRunnable(final BackgroundClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.notifyDataSetChanged();
    }
}
