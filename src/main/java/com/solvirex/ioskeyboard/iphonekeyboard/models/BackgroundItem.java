package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** A served DIY background (GetData.php value=Backgrounds): name, thumbnail URL, image URL, category. */
public class BackgroundItem {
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

    /** The image's file name (last part of its URL), used as its local name. */
    public String getRelativePath() {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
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
