/*
 * Fans a package broadcast out to add-on factories: the static method takes the package name from
 * the intent's data URI and calls each factory's overridable hook in turn.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the factories that list the keyboard's add-ons (themes, quick-text keys) from this app
 * and from installed add-on packages. When a package is added, changed or removed, the app hands
 * the broadcast to every factory so each reloads its list.
 */
public abstract class AddOnsFactory<T> {

    /**
     * Called for a package broadcast; packageName is the package it names (may be null). A
     * factory that caches its list overrides this to drop it, so the next read sees the change;
     * a factory that reads its add-ons afresh each time has nothing to drop.
     */
    protected void onPackageChanged(Context context, String packageName) {
    }

    /** Passes a package broadcast on to each of the given factories. */
    public static void onPackageChanged(Intent intent, Context context, Object... factories) {
        // For a package: URI the scheme-specific part is the package name; a null intent, or one
        // without data, gives null, which is still passed on.
        String packageName = intent != null && intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
        for (Object factory : factories) {
            // Arguments that are not AddOnsFactory instances, nulls included, are skipped without
            // any error.
            if (factory instanceof AddOnsFactory) {
                ((AddOnsFactory<?>) factory).onPackageChanged(context, packageName);
            }
        }
    }
}
