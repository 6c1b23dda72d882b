/*
 * Redraws every sparkle row on the UI thread after row 0 has turned sparkle off.
 */
package app.diy;

public class SparkleNotifyRunnable implements Runnable {
    public final SparkleItemClickListener clickListener;

    public SparkleNotifyRunnable(SparkleItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.notifyDataSetChanged();
    }
}
