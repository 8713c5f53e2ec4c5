/*
 * Takes each bitmap this callback receives and, if it is valid, appends it to the fragment's brush
 * bitmap list, then passes the whole list to the draw view.
 */
package editor.magicbrush

import android.graphics.Bitmap
import callbacks.BitmapCallback
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment

class BitmapHistoryListener(private val fragment: MagicBrushFragment) : BitmapCallback {
    override fun onResult(bitmap: Bitmap?) {
        // Null or invalid bitmaps leave both the list and the view untouched.
        if (AppUtils.isBitmapValid(bitmap)) {
            fragment.brushBitmaps.add(bitmap!!)
            fragment.binding!!.drawView.setBitmap(fragment.brushBitmaps)
        }
    }
}
