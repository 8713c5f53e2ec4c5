/*
 * Callback that acts only on a true result: it first stores its index in the fragment's
 * pendingIndex, then calls showRewardedAd with 1990. The index is stored first so that it is
 * already set when the ad flow runs. A false result does nothing.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush;

import app.callback.BooleanCallback;

public final class MagicBrushCallback implements BooleanCallback {
    public final MagicBrushFragment fragment;
    public final int index;

    public MagicBrushCallback(MagicBrushFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void onResult(boolean result) {
        if (result) {
            fragment.pendingIndex = this.index;
            fragment.showRewardedAd(1990);
        }
    }
}
