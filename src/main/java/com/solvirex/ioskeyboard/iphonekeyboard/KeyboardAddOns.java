/*
 * Holds one static slot for the running keyboard's theme registry, through which a deleted custom
 * slot's theme add-on is removed by id.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

/**
 * The keyboard's add-on registries. themeFactory is the theme registry of the running keyboard (it sets
 * the field when it registers its themes); it is null while no keyboard has registered one, and callers
 * check for that. When a custom theme slot is deleted its theme add-on is removed from the registry.
 */
public final class KeyboardAddOns {
    public static ThemeAddOnRegistry themeFactory;

    private KeyboardAddOns() {
    }

    public interface ThemeAddOnRegistry {
        void removeAddOn(String addOnId);
    }
}
