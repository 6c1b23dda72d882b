/*
 * Posted to the UI thread by PermissionGrant so the adapter redraws and the tick moves to the
 * applied skin.
 */
package app.diy;

public class NotifyAfterApply implements Runnable {
    public final PermissionGrant grant;

    public NotifyAfterApply(final PermissionGrant grant) {
        this.grant = grant;
    }

    @Override
    public void run() {
        grant.adapter.notifyDataSetChanged();
    }
}
