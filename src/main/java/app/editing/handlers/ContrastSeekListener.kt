/*
 * Applies seek bar progress to the fragment's zoom view as contrast and keeps the last applied
 * value in the shared InitialFragment.contrastProgress.
 */
package app.editing.handlers

import android.widget.SeekBar
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment

class ContrastSeekListener(
    private val fragment: InitialFragment
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // With no zoom view, progress is ignored and contrastProgress keeps its old value.
        if (fragment.zoomView != null) {
            try {
                fragment.zoomView?.setContrast(progress)
                // This is stored only after setContrast returns without throwing, so a failed call
                // keeps the previous value.
                InitialFragment.contrastProgress = progress
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Touch start and stop need no work because every change arrives through onProgressChanged.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
