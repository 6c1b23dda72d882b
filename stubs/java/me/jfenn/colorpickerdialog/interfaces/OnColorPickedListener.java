// Stand-in for ColorPickerDialog (me.jfenn.colorpickerdialog), not served by the registry.
package me.jfenn.colorpickerdialog.interfaces;

import androidx.annotation.Nullable;

public interface OnColorPickedListener<V> {
    void onColorPicked(@Nullable V pickerView, int color);
}
