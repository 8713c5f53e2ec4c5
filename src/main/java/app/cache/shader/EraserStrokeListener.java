package app.cache.shader;

import android.view.MotionEvent;
import android.view.View;

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment;
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView;

public final class EraserStrokeListener implements EraserView.StrokeListener {
    public final EraserFragment fragment;

    public EraserStrokeListener(EraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTouchAction(int action) {
        // Work is moved to the UI thread; requireActivity throws if the fragment is no longer
        // attached. The seek-bar panel is hidden while a finger is down and shown again when it
        // lifts, so it does not cover the stroke.
        fragment.requireActivity().runOnUiThread(() -> {
            if (action == MotionEvent.ACTION_DOWN) {
                fragment.getBinding().relativeSeekbar.setVisibility(View.GONE);
            } else if (action == MotionEvent.ACTION_UP) {
                fragment.getBinding().relativeSeekbar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public final void onStrokeEnded() {
    }
}
