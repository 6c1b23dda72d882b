/*
 * Describes an installed theme and keeps its preview URI across serialization. The Uri is
 * transient, so its string form is stored as well, and getThumbnailUri parses it again on the
 * first call after loading. simple_id is built once from type and order: type "diy_simple" with
 * order 3 gives "diy_simple_3", and later changes to type or order do not update it.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.net.Uri;

import java.io.Serializable;

/**
 * An installed theme as the slot lists show it: the URI of its preview picture, its name, its
 * type (e.g. "diy_simple"), its order in the list, its time of creation, and the id the theme
 * is registered under (simple_id).
 */
public class IOSInstalledThemeDescription implements Serializable {
    private transient Uri thumbnailUri;
    private final String thumbnailPath;
    public String name;
    public String type;
    public int order;
    public long time;
    public String simple_id;

    public IOSInstalledThemeDescription(Uri thumbnailUri, String name, String type, int order, long time) {
        this.thumbnailUri = thumbnailUri;
        this.thumbnailPath = thumbnailUri == null ? null : thumbnailUri.toString();
        this.name = name;
        this.type = type;
        this.order = order;
        this.time = time;
        this.simple_id = type + "_" + order;
    }

    public Uri getThumbnailUri() {
        if (thumbnailUri == null && thumbnailPath != null) {
            thumbnailUri = Uri.parse(thumbnailPath);
        }
        return thumbnailUri;
    }
}
