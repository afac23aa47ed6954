// Stand-in for the flask colour picker library's OnColorSelectedListener: told each colour the
// user touches in the picker.
package com.flask.colorpicker;

public interface OnColorSelectedListener {

    void onColorSelected(int selectedColor);
}
