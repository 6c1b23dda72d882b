/*
 * Holds one animated background entry. getThumbPath and getPreviewPath both return previewPath,
 * and getGifPath returns bigPreviewPath, so the full-size GIF and the big preview are the same
 * field.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** A served animated background (Animated.json): preview, name, small and big GIF URLs. */
public class GifBackgroundItem {
    public String previewPath;
    public String name;
    public String smallPreviewPath;
    public String bigPreviewPath;
    /**
     * A flag passed in by the caller; this class only stores it.
     */
    public boolean downloaded;

    public GifBackgroundItem(String previewPath, String name, String smallPreviewPath, String bigPreviewPath, boolean downloaded) {
        this.previewPath = previewPath;
        this.name = name;
        this.smallPreviewPath = smallPreviewPath;
        this.bigPreviewPath = bigPreviewPath;
        this.downloaded = downloaded;
    }

    public String getName() {
        return name;
    }

    public String getThumbPath() {
        return previewPath;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getGifPath() {
        return bigPreviewPath;
    }

    public String getSmallPreviewPath() {
        return smallPreviewPath;
    }

    public String getBigPreviewPath() {
        return bigPreviewPath;
    }
}
