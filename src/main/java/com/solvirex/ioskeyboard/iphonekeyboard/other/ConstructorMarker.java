/*
 * Empty final class with no fields, constructors or methods.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.other;

public final class ConstructorMarker {
}
