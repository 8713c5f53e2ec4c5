/*
 * Applies one enabled or disabled look to an eraser control when run. The icon gets the given
 * drawable and enabled flag, and the text view shows the size number. The icon, the number and the
 * label are all tinted pink when enabled and grey otherwise. Every value is fixed at construction,
 * so running it again gives the same result.
 */
package app.cache.shader

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment

class EraserStateUpdater(
    private val imageView: ImageView,
    @param:DrawableRes private val imageResource: Int,
    private val isEnabled: Boolean,
    private val fragment: EraserFragment,
    private val textView: TextView,
    private val size: Int,
    private val labelView: TextView
) : Runnable {

    override fun run() {
        // requireContext throws if the fragment is detached. That exception is printed here, and
        // any updates after the failing call are skipped.
        try {
            imageView.setImageResource(imageResource)
            imageView.isEnabled = isEnabled
            // setColorFilter with a plain color tints over the drawable's own colors, so the
            // drawable's original colors do not show.
            imageView.setColorFilter(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    if (isEnabled) R.color.pink else R.color.button_fill_grey
                )
            )
            // The size is shown as a plain decimal number; for example, 25 becomes "25".
            textView.text = size.toString()
            textView.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    if (isEnabled) R.color.pink else R.color.button_fill_grey
                )
            )
            labelView.setTextColor(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    if (isEnabled) R.color.pink else R.color.button_fill_grey
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
