/*
 * Serializable holder of one int color, with a copy constructor that takes the base color from
 * another instance.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

import java.io.Serializable;

public class IOSCustomFuncKeyLabelColors implements Serializable {
    public int baseColor;

    public IOSCustomFuncKeyLabelColors(int color) {
        this.baseColor = color;
    }

    public IOSCustomFuncKeyLabelColors(IOSCustomFuncKeyLabelColors master) {
        this.baseColor = master.baseColor;
    }
}
