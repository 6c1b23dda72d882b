/*
 * Holds a Celsius value with a Fahrenheit copy updated by the one-argument constructor and
 * setCelsius; writing the public fields directly skips that update.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.helper;

public class Temperature {
    public float celsius;
    public float fahrenheit;

    public void updateFahrenheit() {
        // e.g. 100 gives 100 * 9 / 5 + 32 = 212.
        fahrenheit = (celsius * 9 / 5) + 32f;
    }

    public Temperature() {
    }

    public Temperature(float celsius) {
        this.celsius = celsius;
        updateFahrenheit();
    }

    public float getCelsius() {
        return celsius;
    }

    public float getFahrenheit() {
        return fahrenheit;
    }

    public void setCelsius(float celsius) {
        this.celsius = celsius;
        updateFahrenheit();
    }
}
