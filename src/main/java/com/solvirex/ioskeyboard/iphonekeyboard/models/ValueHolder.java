/*
 * Wraps one mutable string, read with getValue and replaced with setValue, with no null checks.
 */
package com.solvirex.ioskeyboard.iphonekeyboard.models;

public class ValueHolder
{
    public String value;
    
    public ValueHolder(final String value) {
        this.value = value;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public void setValue(final String value) {
        this.value = value;
    }
}
