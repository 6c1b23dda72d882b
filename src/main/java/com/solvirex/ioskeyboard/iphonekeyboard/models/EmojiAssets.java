/*
 * Bean for one bigmoji record whose file getters turn each URL into its path part, which is where
 * that file sits under the folder the pack was unpacked into. The alias getters only forward:
 * getSoundFile goes to the enlarge sound, getSendSoundFile to the send sound and getStickerFile to
 * the image.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.net.Uri;

/**
 * A bigmoji record of emoji.db: the emoji's unicode text, its image URL and the URLs of the sound
 * played when it is enlarged and when it is sent. Each URL's path (e.g.
 * "/EmojiSticker/img/1f600.png") is where the downloaded pack holds that file under the folder it
 * was unpacked to (AppPaths.getBaseDir()).
 */
public class EmojiAssets {
    private String unicode;
    private String imgUrl;
    private String sendAudioUrl;
    private String enlargeAudioUrl;

    public String getUnicode() {
        return unicode;
    }

    public void setUnicode(String unicode) {
        this.unicode = unicode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getSendAudioUrl() {
        return sendAudioUrl;
    }

    public void setSendAudioUrl(String sendAudioUrl) {
        this.sendAudioUrl = sendAudioUrl;
    }

    public String getEnlargeAudioUrl() {
        return enlargeAudioUrl;
    }

    public void setEnlargeAudioUrl(String enlargeAudioUrl) {
        this.enlargeAudioUrl = enlargeAudioUrl;
    }

    private static String fileName(String url) {
        // Uri.parse keeps only the path and drops the scheme, host and query: a URL ending in
        // /EmojiSticker/img/1f600.png?v=2 gives "/EmojiSticker/img/1f600.png".
        String path = url == null ? null : Uri.parse(url).getPath();
        // A null URL, or one without a path, gives "" rather than null.
        return path == null ? "" : path;
    }

    /** The sound played when the emoji is enlarged. */
    public String getPrimarySoundFileName() {
        return fileName(enlargeAudioUrl);
    }

    /** The sound played after the emoji was sent. */
    public String getSecondarySoundFileName() {
        return fileName(sendAudioUrl);
    }

    public String getSoundFile() {
        return getPrimarySoundFileName();
    }

    public String getSendSoundFile() {
        return getSecondarySoundFileName();
    }

    public String getImageFileName() {
        return fileName(imgUrl);
    }

    public String getStickerFile() {
        return getImageFileName();
    }
}
