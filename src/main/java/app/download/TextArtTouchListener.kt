/*
 * Drags a text overlay by shifting its layGroup's margins and records each new position on the
 * overlay's entity. ACTION_DOWN stores the finger's raw position in touchDownX and touchDownY and
 * the margins in moveX and moveY, and ACTION_MOVE adds the finger's travel to those margins.
 * ACTION_UP treats travel below the touch slop as a tap: the delete, rotate, scale and flip
 * buttons and the ring are shown, or, if they already show, the current text, colour and typeface
 * go to onTextArtListener.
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
 * Drags the text overlay with the finger. A tap shows its handles, and a tap on an overlay whose
 * handles show opens its text in the editor through its listener.
 */
class TextArtTouchListener(context: Context, private val textArtView: TextArtView) : View.OnTouchListener {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val params = textArtView.layGroup.layoutParams as RelativeLayout.LayoutParams
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Here touchDown holds the finger position, while TextArtHandleListener's resize
                // mode stores margins in it.
                textArtView.touchDownX = rawX
                textArtView.touchDownY = rawY
                textArtView.moveX = params.leftMargin
                textArtView.moveY = params.topMargin
                // Raised so other overlays do not cover it while it is dragged.
                textArtView.bringToFront()
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: margin 50, finger down at x 300 and now at 260: leftMargin becomes 10.
                params.leftMargin = textArtView.moveX + rawX - textArtView.touchDownX
                params.topMargin = textArtView.moveY + rawY - textArtView.touchDownY
                textArtView.layGroup.layoutParams = params
                textArtView.textArtEntity?.savePosition(params)
            }
            MotionEvent.ACTION_UP -> {
                if (abs(rawX - textArtView.touchDownX) < touchSlop && abs(rawY - textArtView.touchDownY) < touchSlop) {
                    // The delete button's visibility stands for the handles being shown.
                    if (textArtView.btnDel.visibility == View.VISIBLE) {
                        val textView = textArtView.textViewArt
                        textArtView.onTextArtListener?.onTextChanged(
                            textView.text.toString(), textView.currentTextColor, textView.typeface
                        )
                    } else {
                        textArtView.btnDel.visibility = View.VISIBLE
                        textArtView.btnRot.visibility = View.VISIBLE
                        textArtView.btnScl.visibility = View.VISIBLE
                        textArtView.btnFlip.visibility = View.VISIBLE
                        textArtView.imgRing.visibility = View.VISIBLE
                        textArtView.setVisible(true)
                    }
                }
            }
        }
        // Every event is consumed, so the overlay keeps receiving the rest of the gesture.
        return true
    }
}
