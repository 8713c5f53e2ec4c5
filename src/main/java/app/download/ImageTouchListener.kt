/*
 * Moves a sticker by rewriting the left and top margins of its layGroup's RelativeLayout params as
 * the finger drags. ACTION_DOWN records the finger's raw position and the starting margins on the
 * StickerView. ACTION_MOVE offsets the margins by the finger's travel and stores them in
 * clipArtEntity. ACTION_UP compares the travel with the touch slop to decide whether it was a tap.
 */
package app.download

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import kotlin.math.abs

/**
 * Drags the sticker by its image. A tap shows its handles. A frozen sticker does not move.
 */
class ImageTouchListener(context: Context, private val stickerView: StickerView) : View.OnTouchListener {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Returning true while frozen still consumes the touch, so nothing beneath reacts.
        if (stickerView.isFreeze) return true
        // The cast requires layGroup to sit in a RelativeLayout.
        val params = stickerView.layGroup.layoutParams as RelativeLayout.LayoutParams
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                stickerView.baseX = rawX
                stickerView.baseY = rawY
                stickerView.startX = params.leftMargin
                stickerView.startY = params.topMargin
                stickerView.bringToFront()
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: start margin 40, finger down at 200 and now at 230: leftMargin becomes
                // 70.
                params.leftMargin = stickerView.startX + rawX - stickerView.baseX
                params.topMargin = stickerView.startY + rawY - stickerView.baseY
                stickerView.layGroup.layoutParams = params
                stickerView.clipArtEntity?.saveLayoutParams(params)
            }
            MotionEvent.ACTION_UP -> {
                // Travel under the slop on both axes counts as a tap; a real drag leaves the
                // handles as they are.
                if (abs(rawX - stickerView.baseX) < touchSlop && abs(rawY - stickerView.baseY) < touchSlop) {
                    stickerView.closeButton.visibility = View.VISIBLE
                    stickerView.rotateButton.visibility = View.VISIBLE
                    stickerView.zoomButton.visibility = View.VISIBLE
                    stickerView.flipButton.visibility = View.VISIBLE
                    stickerView.outRing.visibility = View.VISIBLE
                    stickerView.visible = true
                }
            }
        }
        return true
    }
}
