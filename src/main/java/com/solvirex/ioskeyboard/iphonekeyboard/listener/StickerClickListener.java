/*
 * Callbacks for a sticker tap with its position and category, and for a "more" action.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.listener;

import android.view.View;

import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;

public interface StickerClickListener {
    void onStickerClick(View view, int position, StickerCategory stickerCategory);
    void onMoreClick();
}
