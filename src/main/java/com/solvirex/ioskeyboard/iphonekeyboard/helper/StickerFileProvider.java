package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import androidx.core.content.FileProvider;

/**
 * The FileProvider of the "&lt;package&gt;.externalfiles" authority through which StickerSender hands sticker
 * and picture files to other apps. Its own class, so that the manifest can declare it beside the app's
 * other FileProvider (one component per class).
 */
public class StickerFileProvider extends FileProvider {
}
