package app.editing.handlers

import android.widget.SeekBar
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment

class AlphaSeekListener(
    private val fragment: InitialFragment
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        try {
            // Progress divided by 100 gives alpha, so 40 becomes 0.4. A null zoom view skips this,
            // but alphaProgress is still stored.
            fragment.zoomView?.alpha = progress.toFloat() / 100
            InitialFragment.alphaProgress = progress
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
