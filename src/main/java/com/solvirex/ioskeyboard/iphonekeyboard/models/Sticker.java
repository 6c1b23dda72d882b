/*
 * Final references to one sticker's file name and emoji list. A null emoji list becomes empty, but
 * a list that is passed in is kept by reference and can still change.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker of a WhatsApp sticker pack: its file inside the pack folder and the emojis it stands
 * for (an entry of contents.json's "stickers" array).
 */
public class Sticker {
    public final String imageFileName;
    public final List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis == null ? new ArrayList<>() : emojis;
    }
}
