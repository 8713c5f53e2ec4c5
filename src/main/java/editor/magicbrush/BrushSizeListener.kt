/*
 * Turns the brush size seek bar's progress into the draw view's pen size, with higher progress
 * giving a smaller brush.
 */
package editor.magicbrush

import android.widget.SeekBar
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment

class BrushSizeListener(private val fragment: MagicBrushFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // A progress equal to maxBrushSize leaves the current pen size unchanged.
        if (progress != fragment.maxBrushSize) {
            // For example, min 5, max 40, step 1 and progress 10 give 5 + 40 - 10 = 35.
            val size = (fragment.minBrushSize + fragment.maxBrushSize - progress * fragment.brushStep)
            fragment.binding!!.drawView.penBrushSize = size
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
