/*
 * Handles a tap on one effect cell. Position 0 turns effects off by clearing the saved flag and
 * path. Any other position first asks for storage write permission; once it is granted, the
 * listener marks the effect as chosen. It then either downloads name.zip into the effect folder
 * while showing progress and hands over to EffectAdapter.applyEffect, or, when the unpacked folder
 * already exists, saves the path and updates the activity directly. A failed download restores the
 * previous choice.
 */
package app.diy;

import android.Manifest;
import android.view.View;
import android.widget.Toast;

import app.zallerio.KeyboardBackgrounds;

import com.downloader.Progress;
import com.renrarel.PermissionHelper;
import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.activities.IOSDiyActivity;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.OnStartOrResumeListener;

import java.io.File;

/**
 * Adapter, position and holder are captured at bind time, so the download callbacks update the
 * cell that was tapped.
 */
public class EffectClickListener implements View.OnClickListener {
    private final EffectAdapter adapter;
    private final int position;
    private final EffectAdapter.EffectViewHolder holder;

    public EffectClickListener(EffectAdapter adapter, int position, EffectAdapter.EffectViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        KeyboardBackgrounds.isInitialized = true;

        if (position == 0) {
            // Turning effects off clears the path as well as the flag, and position 0 becomes the
            // selected cell.
            adapter.prefsEditor.putBoolean("effect_on_tmp", false);
            adapter.prefsEditor.putInt("effect_pos_tmp", position);
            adapter.prefsEditor.putString("effect_path_tmp", "");
            adapter.prefsEditor.commit();
            IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // Permission is requested through a dialog, and the effect is changed only inside
            // onComplete.
            PermissionHelper.requestWithDialog(0,
                    adapter.context, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onComplete() {
                            // The previous flag and position are read before they are overwritten
                            // so that onError can restore them.
                            final boolean wasOn = adapter.prefs.getBoolean("effect_on_tmp", false);
                            final int oldPosition = adapter.prefs.getInt("effect_pos_tmp", 0);
                            // The new position is saved before any download, so the selection tick
                            // moves to this cell on the next refresh.
                            adapter.prefsEditor.putBoolean("effect_on_tmp", true);
                            adapter.prefsEditor.putInt("effect_pos_tmp", position);
                            adapter.prefsEditor.commit();

                            if (!adapter.effectDir.exists()) adapter.effectDir.mkdir();

                            // Whether to download depends on the unpacked folder effectDir/name,
                            // not on the archive, because applyEffect deletes the archive after
                            // unpacking it.
                            File downloadedZip = new File(adapter.effectDir.getAbsolutePath() +
                                    "/" + adapter.items.get(position).getName());

                            if (!downloadedZip.exists()) {
                                holder.progressBar.setVisibility(View.VISIBLE);

                                // The file is saved as name.zip in effectDir, which is the exact
                                // path applyEffect later unpacks and deletes.
                                PRDownloader.download(adapter.items.get(position).getDownloadUrl(),
                                        adapter.effectDir.getAbsolutePath(), adapter.items.get(position).getName() + ".zip")
                                        .build()
                                        .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                            @Override
                                            public void onStartOrResume() {

                                            }
                                        })
                                        .setOnPauseListener(new OnPauseListener() {
                                            @Override
                                            public void onPause() {

                                            }
                                        })
                                        .setOnCancelListener(new OnCancelListener() {
                                            @Override
                                            public void onCancel() {

                                            }
                                        })
                                        .setOnProgressListener(new OnProgressListener() {
                                            @Override
                                            public void onProgress(Progress progress) {
                                                // Percent of bytes received, in whole numbers; for
                                                // example, 512000 of 2048000 bytes gives 25.
                                                long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                                                holder.progressBar.setProgress((int) progressPercent);
                                            }
                                        })
                                        .start(new OnDownloadListener() {

                                            @Override
                                            public void onDownloadComplete() {
                                                // Only completion applies the effect. The start,
                                                // pause and cancel callbacks are empty.
                                                adapter.applyEffect(holder, position);
                                            }

                                            @Override
                                            public void onError(com.downloader.Error error) {
                                                // Restores both preferences to the values read
                                                // before the download and refreshes, so the tick
                                                // returns to the old cell.
                                                holder.progressBar.setVisibility(View.GONE);
                                                adapter.prefsEditor.putBoolean("effect_on_tmp", wasOn);
                                                adapter.prefsEditor.putInt("effect_pos_tmp", oldPosition);
                                                adapter.prefsEditor.commit();
                                                adapter.notifyDataSetChanged();
                                                Toast.makeText(adapter.context, R.string.failed_to_download, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            } else {
                                // The effect is already unpacked, so this repeats the final steps
                                // of applyEffect without unzipping.
                                String absolutePath;
                                absolutePath = adapter.effectDir.getAbsolutePath() + "/" + adapter.items.get(position).getName();
                                adapter.prefsEditor.putString("effect_path_tmp", absolutePath);
                                adapter.prefsEditor.putInt("effect_pos_tmp", position);
                                adapter.prefsEditor.commit();
                                IOSDiyActivity.instance.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });

                                if (KeyboardBackgrounds.keyboardModel != null) {
                                    KeyboardBackgrounds.keyboardModel.favorite = true;
                                    KeyboardBackgrounds.keyboardModel.note = absolutePath;
                                    KeyboardBackgrounds.keyboardModel.rank = position;
                                }

                                IOSDiyActivity.instance.changeEffect();
                                ((IOSDiyActivity) adapter.context).showPreview();
                            }
                        }

                        @Override
                        public void onResult(boolean b) {

                        }
                    }, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }
}
