/*
 * Theme click callback with the view, group position, a StickerItem2 and a scrollTo value.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import android.view.View;

import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem2;

public interface ThemeClickListener {
    void onThemeClick(View convertedView, int groupPosition, StickerItem2 stickerPack2, int scrollTo);
}
