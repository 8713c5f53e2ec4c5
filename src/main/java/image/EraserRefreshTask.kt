/*
 * Redraws an EraserView and resets its pickingColor flag, on whichever thread runs it, usually a
 * posted Handler. Mode 0 and every other mode value do exactly the same thing, and any exception
 * is dropped.
 */
package image

import com.callavex.princess.fashion.dress.montage.editor.utils.eraser.EraserView

/** Simple Runnable to refresh EraserView. */
class EraserRefreshTask(
    val eraserView: EraserView,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                try {
                    eraserView.invalidate()
                    eraserView.pickingColor = false
                } catch (e: Exception) {
                }
            }

            else -> {
                try {
                    eraserView.invalidate()
                    eraserView.pickingColor = false
                } catch (e: Exception) {
                }
            }
        }
    }
}
