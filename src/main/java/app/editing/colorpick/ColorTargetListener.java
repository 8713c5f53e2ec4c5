package app.editing.colorpick;

import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Color selection listener of the color pickers; the picked color is taken from their OK button,
 * so a selection alone changes nothing.
 */
public final class ColorTargetListener implements OnColorSelectedListener {

    /**
     * The picker this listener was created for, fixed at construction.
     */
    public final int target;

    public ColorTargetListener(int paintTarget) {
        target = paintTarget;
    }

    // The color selected callback implementation
    @Override
    public void onColorSelected(int color) {
    }
}
