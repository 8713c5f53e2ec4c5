package app.cache.shader;

import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment;
import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView;

public final class EraserCallback implements EraserView.StrokeListener {
    public final EraserFragment fragment;

    public EraserCallback(EraserFragment traceFragment) {
        this.fragment = traceFragment;
    }

    @Override
    public final void onTouchAction(int action) {
        EraserFragment fragment = this.fragment;
        // Work is moved to the UI thread; requireActivity throws if the fragment is no longer
        // attached.
        fragment.requireActivity().runOnUiThread(new androidx.core.content.res.b_2(action, fragment));
    }

    @Override
    public final void onStrokeEnded() {
    }
}
