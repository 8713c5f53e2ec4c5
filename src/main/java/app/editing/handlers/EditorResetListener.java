package app.editing.handlers;

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment;

import app.callback.BooleanCallback;

/**
 * Resets the image editor state of an {@link InitialFragment} when the
 * callback reports {@code true}.
 */
public final class EditorResetListener implements BooleanCallback {

    public final InitialFragment fragment;

    public EditorResetListener(InitialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean active) {
        // A false report leaves the editor untouched; only true triggers the reset.
        if (active) {
            // Restore the saved image
            fragment.setImageBitmap(InitialFragment.originalBitmap);
            fragment.refreshZoomView();
            // Cancel the eraser dialog, if any
            if (fragment.getEraserDialog() != null) fragment.getEraserDialog().cancel();

            // Reset the adjustment settings
            InitialFragment.alphaProgress = InitialFragment.contrastProgress = 100;
            InitialFragment.rotation = 0;
            if (InitialFragment.cachedBitmap != null) InitialFragment.cachedBitmap = null;

            // Runs last so the redraw sees the restored image and the reset levels.
            fragment.refreshZoomView();
        }
    }
}
