// Replacement for com.flask.colorpicker.OnColorSelectedListener (QuadFlask colorpicker, not served here): told each
// time a colour is picked in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
