/*
 * The getters read AnimationItem's url and preview fields as the sound and icon URLs. The
 * superclass constructor's argument order (name, icon, sound) therefore decides which value ends
 * up in which field.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

/** A served key sound (Sounds.json): name, icon URL and the URL of the sound file. */
public class SoundItem extends AnimationItem {
    public SoundItem(String name, String iconUrl, String soundUrl) {
        super(name, iconUrl, soundUrl);
    }

    public String getSoundUrl() {
        return url;
    }

    public String getIconUrl() {
        return preview;
    }
}
