/*
 * Toggles a sticker's selection look on click. The layout's tag holds the current state, and a
 * null tag counts as unselected. Long click does nothing.
 */
package app.download

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.callavex.princess.fashion.dress.montage.editor.R

class BorderToggle(private val layout: FrameLayout?, private val toggleView: ImageView?) :
    EmojiTouchListener.GestureListener {

    override fun onClick() {
        // A null tag reads as false. So the first click shows the gray border and the close icon
        // and stores true, and the next click hides both and stores false. Both views must be
        // non-null.
        val isVisible = layout!!.tag != null && layout.tag as Boolean
        layout.setBackgroundResource(if (isVisible) 0 else R.drawable.rounded_border_gray)
        toggleView!!.visibility = if (isVisible) View.GONE else View.VISIBLE
        layout.tag = !isVisible
    }

    override fun onLongClick() {

    }
}
