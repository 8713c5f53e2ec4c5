package app.editing.handlers;

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment;

import callback.BooleanCallback;

/**
 * Resets the image editor state of an {@link InitialFragment} when the
 * callback reports {@code true}.
 */
public final class EditorResetListener implements BooleanCallback {

    public final InitialFragment fragment;

    public EditorResetListener(InitialFragment editFragment) {
        fragment = editFragment;
    }

    @Override
    public void onToggled(boolean active) {
        // A false report leaves the editor untouched; only true triggers the reset.
        if (active) {
            // Restore the saved image
            fragment.currentImage = fragment.originalImage;
            fragment.reloadImage();
            // Cancel the pending task, if any
            if (fragment.pendingTask != null) fragment.pendingTask.cancel();

            int previousLevel = InitialFragment.primaryLevel;
            // Reset the adjustment settings
            InitialFragment.primaryLevel = InitialFragment.secondaryLevel = 100;
            InitialFragment.offsetLevel = 0;
            if (InitialFragment.selection != null) InitialFragment.selection = null;

            // Runs last so the redraw sees the restored image and the reset levels.
            InitialFragment.redraw(fragment);
        }
    }
}
