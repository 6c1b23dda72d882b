/*
 * Click handler for an installed theme row. It opens an UnlockDialog showing the theme's thumbnail
 * and wires the watch-ad result to ApplyThemeListener and the remove-ad result to
 * CustomizeThemeListener. It marks the dialog adsDisabled when the row is the applied slot. Those
 * child listeners read this object's adapter and holder fields.
 */
package app.diy;

import android.view.View;

import app.dialog.UnlockDialog;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.ThemeManager;
import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSInstalledThemeDescription;
import com.solvirex.ioskeyboard.iphonekeyboard.other.ThemeViewHolder;

public class ThemeItemClickListener implements View.OnClickListener {
    final InstalledThemeAdapter adapter;
    final IOSInstalledThemeDescription description;
    final int position;
    final ThemeViewHolder holder;

    public ThemeItemClickListener(InstalledThemeAdapter adapter, IOSInstalledThemeDescription description,
                                  int position, ThemeViewHolder holder) {
        this.adapter = adapter;
        this.description = description;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The description and its thumbnail URI must be non-null, or building the dialog throws
        // NullPointerException. The share button checks this, but this click does not.
        UnlockDialog dialog = new UnlockDialog(adapter.activity, description.getThumbnailUri().getPath(), "", false, false, R.color.color_placeholder, null);
        dialog.setTitle(adapter.activity.getResources().getString(R.string.watch_ad_title));
        dialog.setAdsDisabled(ThemeManager.getInstance().isSimpleTheme(position));
        dialog.setWatchAdListener(new ApplyThemeListener(this));
        dialog.setRemoveAdListener(new CustomizeThemeListener(this));
        dialog.setCloseListener(new UnlockDialog.CloseListener() {
            @Override
            public void onResult(UnlockDialog dialog) {
            }
        });

        // The second showDialog flag is false for the applied slot and true otherwise; the first
        // flag repeats the applied-slot test.
        if (ThemeManager.getInstance().isSimpleTheme(position)) {
            dialog.showDialog(ThemeManager.getInstance().isSimpleTheme(position), false);
        } else {
            dialog.showDialog(ThemeManager.getInstance().isSimpleTheme(position), true);

        }
    }
}
