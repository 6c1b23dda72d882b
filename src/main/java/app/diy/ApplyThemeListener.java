/*
 * Handles the watch-ad result of the theme dialog that ThemeItemClickListener opens. When
 * UnlockDialog's static adsDisabled flag is set, it only shows a toast; otherwise it applies the
 * tapped theme through the shared adapter.
 */
package app.diy;

import android.content.Context;
import android.widget.Toast;

import app.dialog.UnlockDialog;

import com.solvirex.ioskeyboard.iphonekeyboard.R;
import com.solvirex.ioskeyboard.iphonekeyboard.helper.PrefsHelper;

public class ApplyThemeListener implements UnlockDialog.WatchAdListener {
    private final ThemeItemClickListener parent;

    public ApplyThemeListener(ThemeItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(UnlockDialog dialog) {
        if (UnlockDialog.adsDisabled){
            Context context = parent.adapter.activity;
            Toast.makeText(context, context.getResources().getString(R.string.already_has_diy), Toast.LENGTH_SHORT).show();
        }
        else {
            // The position comes from the holder when the dialog answers, not from bind time, so a
            // row that has moved since binding still targets the right slot.
            PrefsHelper.putBoolean(parent.adapter.activity, "isSwipeColorExternal", false);
            this.parent.adapter.applyTheme(this.parent.holder.getAdapterPosition(), this.parent.holder.selectedCheck);
        }

    }
}
