/*
 * Declares StickerUtils, a final class with no members.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

public final class StickerUtils {
}
