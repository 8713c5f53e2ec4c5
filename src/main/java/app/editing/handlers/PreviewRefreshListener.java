package app.editing.handlers;

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment;

import callback.BooleanCallback;

/**
 * Listener that updates the preview of an {@link InitialFragment},
 * whatever value the callback reports.
 */
public final class PreviewRefreshListener implements BooleanCallback {

    public final InitialFragment fragment;

    public PreviewRefreshListener(InitialFragment iFragment) {
        fragment = iFragment;
    }

    @Override
    public void onToggled(boolean toggleStatus) {
        // The reported value is ignored; every callback, true or false, refreshes the preview.
        fragment.updatePreview();
    }
}
