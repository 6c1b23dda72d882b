package app.diy;

public class SparkleDownloadProgressListener implements b3.e_2 {
    public final SparklePermissionCallback permissionCallback;

    public SparkleDownloadProgressListener(SparklePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void a(long bytesDownloaded, long totalBytes) {
        // A total of 0 or less means the size is unknown, so the update is skipped to avoid
        // dividing by zero. Multiplying before dividing keeps the percentage: 512 of 2048 bytes
        // gives 25.
        if (totalBytes > 0) {
            permissionCallback.clickListener.holder.progressBar.setProgress((int) (bytesDownloaded * 100 / totalBytes));
        }
    }
}
