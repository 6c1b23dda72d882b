/*
 * Empty marker class that carries the data binding @BindingBuildInfo annotation.
 */
package com.solvirex.ioskeyboard.iphonekeyboard;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class BindingMarker {
}
