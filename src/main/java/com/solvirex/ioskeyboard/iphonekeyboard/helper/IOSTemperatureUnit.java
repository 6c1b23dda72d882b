/*
 * The two units a temperature can be shown in, Celsius or Fahrenheit.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

/** Unit in which a temperature is shown. */
public enum IOSTemperatureUnit {
    CELSIUS,
    FAHRENHEIT
}
