package app.editing.handlers;

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment;

import app.callback.BooleanCallback;

/**
 * Listener that hides the progress of an {@link InitialFragment} once a background loads,
 * whatever value the callback reports.
 */
public final class BackgroundLoadListener implements BooleanCallback {

    public final InitialFragment fragment;

    public BackgroundLoadListener(InitialFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean toggleStatus) {
        // The reported value is ignored; every callback, true or false, hides the progress.
        fragment.hideProgress();
    }
}
