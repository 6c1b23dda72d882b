package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** A served DIY background (GetData.php value=Backgrounds): name, thumbnail URL, image URL, category. */
public class BackgroundItem implements java.io.Serializable {
    public String name;
    public String thumbnail;
    public String url;
    public String category;
    public boolean downloaded;

    public BackgroundItem(String name, String thumbnail, String url, String category, boolean downloaded) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.url = url;
        this.category = category;
        this.downloaded = downloaded;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return url;
    }

    /** The thumbnail's path under the content base URL (the DIY background list loads it from there). */
    public String getRelativePath() {
        return thumbnail;
    }

    public String getThumbnailPath() {
        return thumbnail;
    }

    public String getDownloadPath() {
        return url;
    }

    public String getCategory() {
        return category;
    }
}
