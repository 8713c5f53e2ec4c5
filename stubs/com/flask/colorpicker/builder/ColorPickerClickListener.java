// Replacement for com.flask.colorpicker.builder.ColorPickerClickListener (QuadFlask colorpicker, not served here):
// the positive button's answer with the picked colour.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int lastSelectedColor, Integer[] allColors);
}
