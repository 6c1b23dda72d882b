/*
 * Holds one sticker pack's metadata and its sticker list. Most metadata fields are final and set
 * once in the constructor, while the two store links and the sticker list can be assigned later.
 * setStickers turns null into an empty list, so getStickers never returns null.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A WhatsApp sticker pack as contents.json describes it and the sticker content provider serves it:
 * identifier (also the pack's folder name), name, publisher, tray icon file, links and stickers.
 */
public class KeyboardTheme {
    public final String identifier;
    public final String name;
    public final String publisher;
    public final String trayImageFile;
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    public final boolean animatedStickerPack;
    /**
     * Not final and not set by the constructor, so it stays null until a caller assigns it;
     * iosAppDownloadLink behaves the same way.
     */
    public String androidPlayStoreLink;
    public String iosAppDownloadLink;
    private List<Sticker> stickers = new ArrayList<>();

    public KeyboardTheme(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                         String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                         boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.animatedStickerPack = animatedStickerPack;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the live list rather than a copy, so a caller's edits change the pack itself.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    /**
     * A list that is passed in is kept by reference, not copied.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers == null ? new ArrayList<>() : stickers;
    }
}
