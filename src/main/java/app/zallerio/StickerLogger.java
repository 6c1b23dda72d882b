/*
 * Builds an event Bundle for a sticker or an expression item, naming it as group and name joined
 * by an underscore, plus where it came from.
 */
package app.zallerio;

import android.os.Bundle;

import com.solvirex.ioskeyboard.iphonekeyboard.models.Sticker2;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem2;

public class StickerLogger {

    /**
     * For group "cats" and name "smile", StickerName is "cats_smile". There is no null check here,
     * so a null sticker throws NullPointerException, unlike in logStickerDownload.
     */
    public static void logStickerEvent(String event, Sticker2 sticker, String from) {

        Bundle bundle = new Bundle();
        bundle.putString("StickerName", sticker.getGroupName() + "_" + sticker.getName());
        bundle.putString("StickerFrom", from);

    }

    public static void logExpressionEvent(String event, StickerItem2 item, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("StickerName", item.getGroupName() + "_" + item.getName());
        bundle.putString("StickerFrom", from);

    }

    public static void logStickerDownload(Sticker2 sticker, String from) {
        if (sticker == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("StickerName", sticker.getGroupName() + "_" + sticker.getName());

        bundle.putLong("StickerDownloadBtName", 0L);

        bundle.putString("StickerFrom", from);
    }
}
