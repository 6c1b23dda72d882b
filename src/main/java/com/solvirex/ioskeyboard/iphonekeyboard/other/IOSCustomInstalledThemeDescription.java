/*
 * Theme description for user-built themes: passes the URI, name and start order to the parent,
 * adding a fixed type string and the current time in milliseconds.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import android.net.Uri;

import com.solvirex.ioskeyboard.iphonekeyboard.models.IOSInstalledThemeDescription;

public class IOSCustomInstalledThemeDescription extends IOSInstalledThemeDescription {

    public IOSCustomInstalledThemeDescription(Uri uri, String name, int startOrder) {
        super(uri,
                name,
                "diy_simple",
                startOrder,
                System.currentTimeMillis());
    }
}
