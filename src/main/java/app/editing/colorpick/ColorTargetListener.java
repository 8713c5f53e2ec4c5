package app.editing.colorpick;

import com.flask.colorpicker.OnColorSelectedListener;
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.neon.NeonFragment;
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.splashEffect.SplashEffectFragment;

import app.download.TextEditorDialog;

/**
 * Color selection listener whose handling depends on the target it was created for.
 */
public final class ColorTargetListener implements OnColorSelectedListener {

    /**
     * Fixed at construction. Values 0 and 1 each get their own branch in onColorSelected, and any
     * other value goes to the default branch.
     */
    public final int target;

    public ColorTargetListener(int paintTarget) {
        target = paintTarget;
    }

    // The color selected callback implementation
    @Override
    public void onColorSelected(int color) {
        switch (target) {
            case 0:
                int newColor = NeonFragment.MODE_NONE;
                break;

            case 1:
                int anotherColor = SplashEffectFragment.screenWidth;
                break;

            default:
                final String tag = TextEditorDialog.Companion.getTAG();
                break;
        }
    }
}
