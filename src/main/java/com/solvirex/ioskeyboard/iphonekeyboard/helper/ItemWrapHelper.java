package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.List;

import com.solvirex.ioskeyboard.iphonekeyboard.models.ItemFrame;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ItemWrapHelper {
    /**
     * Returns the frame at rowNumber. For an index past either end, it returns a copy of the
     * nearest edge frame shifted by whole widths. With 3 frames, rowNumber 4 gives diff 2 from the
     * last frame, and rowNumber -1 gives diff -1 from the first. An empty list throws.
     */
    public static ItemFrame getWrappedItem(List<ItemFrame> itemFrames, int rowNumber) {
        if (rowNumber < 0 || rowNumber > itemFrames.size() - 1) {
            int diff;
            ItemFrame itr = new ItemFrame();
            ItemFrame itemFrame;
            if (rowNumber < 0) {
                diff = rowNumber;
                itemFrame = itemFrames.get(0);
            } else {
                diff = (rowNumber - itemFrames.size()) + 1;
                itemFrame = itemFrames.get(itemFrames.size() - 1);
            }
            itr.left = itemFrame.left + (itemFrame.getWidth() * diff);
            itr.tag = itemFrame.tag;
            itr.right = itemFrame.right + (itemFrame.getWidth() * diff);
            itr.kind = itemFrame.kind;
            itr.top = itemFrame.top + (itemFrame.getWidth() * diff);
            itr.flag = itemFrame.flag;
            itr.bottom = itemFrame.bottom + (diff * itemFrame.getWidth());
            itr.scale = itemFrame.scale;
            return itr;
        }
        return itemFrames.get(rowNumber);
    }
}
