/*
 * Builds the keyboard's sticker categories by scanning each subdirectory of the sticker storage
 * root, then saves and returns them. Each pack directory yields one StickerCategory holding one
 * Sticker2, whose sticker list comes from the pack's sticker subfolders. readKeywords supplies
 * each sticker's description from the pack's contents.json. A pack with exactly seven entries is
 * read as having a "gif" folder of animated copies, so that folder is not used as a sticker source
 * and each sticker gets a matching .gif path.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

import android.content.Context;
import android.text.TextUtils;

import app.zallerio.StickerStorage;

import com.solvirex.ioskeyboard.iphonekeyboard.models.KeyboardTheme;
import com.solvirex.ioskeyboard.iphonekeyboard.models.Sticker;
import com.solvirex.ioskeyboard.iphonekeyboard.models.Sticker2;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerCategory;
import com.solvirex.ioskeyboard.iphonekeyboard.models.StickerItem;
import com.solvirex.ioskeyboard.iphonekeyboard.other.StickerPackParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemePackScanner {
    public static List<StickerCategory> loadThemePacks(Context context) {
        List<StickerCategory> categories = new ArrayList<>();
        File rootDir = new File(StickerStorage.getRootPath(context));
        File[] dirs = rootDir.listFiles();
        // If the root cannot be listed, an empty list is returned and nothing is saved.
        if (dirs == null) return categories;
        StickerCategory cate = new StickerCategory();
        List<StickerItem> stickers = new ArrayList<>();
        // Sticker indexes run on across all packs, starting at 1: a first pack with three stickers
        // takes 1 to 3, and the next pack starts at 4.
        int index = 1;
        for (int i = 0; i < dirs.length; i++) {
            File themePack = dirs[i];
            if (themePack.isDirectory()) {
                File[] themePackFiles = themePack.listFiles();
                if (themePackFiles != null) {
                    cate = new StickerCategory();
                    stickers = new ArrayList<>();
                    // The category index is the pack's position in the root listing,
                    // non-directories included, so with [notes.txt, packA] packA gets 1;
                    // File.listFiles gives no guaranteed order.
                    cate.setIndex(i);
                    cate.setName(themePack.getName());
                    cate.setPath(themePack.getPath());
                    Map<String, String> keywords = readKeywords(themePack);
                    for (File f : themePackFiles) {
                        if (f.getName().equals("icon.png")) {
                            cate.setIconPath(f.getPath());
                            continue;
                        }
                        if (f.getName().equals("preview_img.webp")) continue;
                        // Any other subdirectory is treated as a sticker folder; only the "gif"
                        // folder of a seven-entry pack is excluded.
                        if (f.isDirectory() && !(themePackFiles.length == 7 && f.getName().equals("gif"))) {
                            stickers = new ArrayList<>();
                            File[] stickerFiles = f.listFiles();
                            for (int j = 0; j < stickerFiles.length; j++) {
                                if (stickerFiles[j].getName().equals("icon.png")) {
                                    // An icon.png inside a sticker folder becomes the category
                                    // preview rather than a sticker.
                                    cate.setPreviewPath(stickerFiles[j].getPath());
                                    continue;
                                }
                                // Any name containing ".json" is excluded, not only names ending
                                // in it.
                                if (!stickerFiles[j].getName().contains(".json")) {
                                    String strName = stickerFiles[j].getName();
                                    String strPath = stickerFiles[j].getPath();
                                    StickerItem stickerItem = new StickerItem();
                                    stickerItem.setIndex(index);
                                    stickerItem.setName(strName);
                                    stickerItem.setPath(strPath);
                                    stickerItem.setThumbPath(strPath);
                                    // Null when contents.json gives no keywords for this file
                                    // name.
                                    stickerItem.setDescription(keywords.get(strName));

                                    // Packs with seven entries keep animated copies in their "gif" folder
                                    if (themePackFiles.length == 7) {
                                        // For example, smile.webp maps to smile.gif under
                                        // <pack>/gif/, which is used as both the gif path and the
                                        // preview path.
                                        String gifName = strName.substring(0, strName.lastIndexOf(".")) + ".gif";
                                        String gifPath = themePack.getPath() + "/gif/" + gifName;
                                        stickerItem.setGifName(gifName);
                                        stickerItem.setGifPath(gifPath);
                                        stickerItem.setPreviewPath(gifPath);
                                    }

                                    stickers.add(stickerItem);
                                    index++;
                                }
                            }
                        }

                    }
                    // The pack's stickers are wrapped in one Sticker2 that copies the category's
                    // icon and preview paths, so the loop above must set those first.
                    Sticker2 sticker = new Sticker2();
                    sticker.setIndex(i);
                    sticker.setName(themePack.getName());
                    sticker.setPath(themePack.getPath());
                    sticker.setStickers(stickers);
                    sticker.setIconPath(cate.getIconPath());
                    sticker.setPreviewPath(cate.getPreviewPath());
                    cate.addSticker(sticker);
                }
                categories.add(cate);
            }
        }
        // Every scan saves the full category list through StickerStorage, then returns that same
        // list.
        StickerStorage.saveCategories(context, categories);
        return categories;
    }

    /**
     * The search keywords of a pack's stickers, by file name: the emojis its contents.json gives
     * each sticker, joined by "&&". Empty for a pack without a readable contents.json.
     */
    private static Map<String, String> readKeywords(File themePack) {
        Map<String, String> keywords = new HashMap<>();
        // Try-with-resources closes the stream; if parsing fails part-way, the keywords already
        // put are kept.
        try (FileInputStream in = new FileInputStream(new File(themePack, "contents.json"))) {
            for (KeyboardTheme pack : StickerPackParser.parseStickerPacks(in)) {
                for (Sticker sticker : pack.getStickers()) {
                    // The emojis are joined, so ["a", "b"] becomes "a&&b"; a file name that
                    // appears again later overwrites the earlier entry.
                    keywords.put(sticker.imageFileName, TextUtils.join("&&", sticker.emojis));
                }
            }
        } catch (IOException | IllegalStateException e) {
            // no keywords: the pack's stickers are listed but not suggested while typing
        }
        return keywords;
    }
}
