/*
 * Redraws every DIY row on the UI thread after row 0 has cleared the saved path.
 */
package app.diy;

public class DiyNotifyRunnable implements Runnable {
    public final DiyItemClickListener clickListener;

    public DiyNotifyRunnable(DiyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.notifyDataSetChanged();
    }
}
