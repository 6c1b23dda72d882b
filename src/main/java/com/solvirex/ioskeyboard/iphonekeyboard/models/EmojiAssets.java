package com.solvirex.ioskeyboard.iphonekeyboard.models;

/**
 * A bigmoji record of emoji.db: the emoji's unicode text, its image URL and the URLs of the sound
 * played when it is enlarged and when it is sent. The downloaded files keep the last part of
 * each URL as their name inside the bigmoji folder.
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
        if (url == null) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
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
