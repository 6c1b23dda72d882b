/*
 * Holds one shared integer constant, DEFAULT_VALUE, set to 0.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

public class ConfigConstants {
    public static final int DEFAULT_VALUE = 0;
}
