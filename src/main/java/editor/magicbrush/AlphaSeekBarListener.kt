/*
 * Applies the alpha seek bar's progress as the alpha of the fragment's draw view.
 */
package editor.magicbrush

import android.widget.SeekBar
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment

class AlphaSeekBarListener(private val fragment: MagicBrushFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Dividing by 255f turns progress into a fraction, so 255 gives 1.0 and 128 about 0.50;
        // fromUser is ignored.
        fragment.binding!!.drawView.setAlpha(progress / 255f)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
