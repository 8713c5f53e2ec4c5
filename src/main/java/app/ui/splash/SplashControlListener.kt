/*
 * Routes taps on the splash-effect editor's controls to one action, picked by the integer given at
 * construction, so each control gets its own instance. Most branches first clear the highlights
 * with resetButtonColors, tint the tapped control's icon and label pink, then reconfigure the
 * fragment's splashView through its mode, bitmap, coloring or radius. Branches that swap the
 * bitmap keep one order: assign splashBitmap, refreshMatrixValues, resetShader, then set coloring.
 * The apply branch hands the finished drawing to MainActivity, then shows the shared interstitial
 * ad if one is loaded, or calls SplashEffectCallback directly with true. Every branch reads
 * binding with !!, and the bitmap branches also read the static sourceBitmap that way, so both
 * must be non-null when a tap arrives.
 */
package app.ui.splash

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import ads.AdCallbackWrapper
import ads.AdManager
import app.editing.colorpick.ColorTargetListener
import app.editor.support.AppUtils
import app.feed2.CancelClickListener
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.splashEffect.SplashEffectFragment

/**
 * Click handler for the controls of [SplashEffectFragment]; [op] selects the action.
 */
class SplashControlListener(
    private val fragment: SplashEffectFragment,
    private val op: Int
) : View.OnClickListener {

    /**
     * The action codes run from 0 to 7 with no duplicates, so each listed code matches exactly one
     * branch of onClick.
     */
    companion object {
        const val OP_BACK = 5
        const val OP_COLOR_MODE = 1
        const val OP_ZOOM_MODE = 6
        const val OP_DRAW_MODE = 2
        const val OP_RESET_MODE = 3
        const val OP_ERASE_MODE = 4
        const val OP_RESTORE_MODE = 7
        const val OP_APPLY = 0
    }

    override fun onClick(v: View) {
        val f = fragment
        when (op) {
            OP_BACK -> {
                f.findNavController().popBackStack()
            }
            // Shows the grayscale image with coloring -2 and opens a color picker; OK replaces
            // coloring with the chosen color, while Cancel leaves -2 in place.
            OP_COLOR_MODE -> {
                f.resetButtonColors()
                f.binding!!.linearSeekBar.visibility = View.VISIBLE
                f.binding!!.imageViewManual.setColorFilter(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                f.binding!!.textViewManual.setTextColor(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                f.binding!!.splashView.mode = 0
                val bitmap = SplashEffectFragment.sourceBitmap!!
                val grayscaleBitmap = SplashEffectFragment.toGrayscale(bitmap)
                // If the grayscale conversion gives an invalid bitmap, the view keeps its old
                // bitmap and no picker is shown, though the highlight and mode have already
                // changed.
                if (AppUtils.isBitmapValid(grayscaleBitmap)) {
                    f.binding!!.splashView.splashBitmap = grayscaleBitmap
                    f.binding!!.splashView.refreshMatrixValues()
                    f.binding!!.splashView.resetShader()
                    f.binding!!.splashView.coloring = -2
                    // A failure while building or showing the picker is only printed, leaving the
                    // view grayscale with coloring -2.
                    try {
                        ColorPickerDialogBuilder.with(f.requireActivity())
                            .setTitle("Choose color")
                            .initialColor(ContextCompat.getColor(f.requireContext(), R.color.textLightIndigo))
                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                            .density(12)
                            .setOnColorSelectedListener(ColorTargetListener(1))
                            .setPositiveButton(f.getString(R.string.ok)) { dialog, selectedColor, _ ->
                                f.binding!!.splashView.coloring = selectedColor
                                // The matrix values are recomputed after `coloring` changes,
                                // the same way they are after a bitmap swap.
                                f.binding!!.splashView.refreshMatrixValues()
                            }
                            .setNegativeButton(f.getString(R.string.cancel), CancelClickListener(5))
                            .build().show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            OP_ZOOM_MODE -> {
                f.resetButtonColors()
                f.binding!!.linearSeekBar.visibility = View.GONE
                f.binding!!.imageViewFit.setColorFilter(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                f.binding!!.textViewFit.setTextColor(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                // saveScale is reset before the radius is derived, so the divisor is 1: a seek bar
                // progress of 20 gives a radius of 30.
                f.binding!!.splashView.saveScale = 1f
                f.binding!!.splashView.radius =
                    (f.binding!!.seekBarSize.progress + 10).toFloat() / f.binding!!.splashView.saveScale
                // Fitting and then rescaling the stroke apply the new scale to the view; this
                // branch hides the size seek bar.
                f.binding!!.splashView.fitToView()
                f.binding!!.splashView.updateStrokeScale()
            }
            OP_DRAW_MODE -> {
                f.resetButtonColors()
                f.binding!!.linearSeekBar.visibility = View.VISIBLE
                f.binding!!.imageViewColor.setColorFilter(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                f.binding!!.textViewColor.setTextColor(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                f.binding!!.splashView.mode = 0
                // The source bitmap is assigned as is, with no validity check, and coloring is set
                // to -1.
                val splashView = f.binding!!.splashView
                splashView.splashBitmap = SplashEffectFragment.sourceBitmap
                splashView.refreshMatrixValues()
                splashView.resetShader()
                splashView.coloring = -1
            }
            OP_RESET_MODE -> {
                f.resetButtonColors()
                f.binding!!.linearSeekBar.visibility = View.VISIBLE
                f.binding!!.imageViewGray.setColorFilter(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                f.binding!!.textViewGray.setTextColor(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                f.binding!!.splashView.mode = 0
                // Throws if sourceBitmap is null; an invalid grayscale result leaves the previous
                // bitmap in place.
                val grayscaleBitmap = SplashEffectFragment.toGrayscale(SplashEffectFragment.sourceBitmap!!)
                if (AppUtils.isBitmapValid(grayscaleBitmap)) {
                    f.binding!!.splashView.splashBitmap = grayscaleBitmap
                    f.binding!!.splashView.refreshMatrixValues()
                    f.binding!!.splashView.resetShader()
                    f.binding!!.splashView.coloring = -2
                }
            }
            OP_ERASE_MODE -> {
                // Only the Yes button calls initCropping; No hands the dialog to
                // CancelClickListener(6), and nothing in the view changes before the choice.
                val alert = AlertDialog.Builder(f.requireActivity())
                alert.setTitle(R.string.reset)
                alert.setMessage(R.string.alert_dialog_reset)
                alert.setPositiveButton(R.string.yes) { _, _ ->
                    f.initCropping()
                }
                alert.setNegativeButton(R.string.no, CancelClickListener(6))
                alert.create().show()
            }
            OP_APPLY -> {
                // The drawing bitmap is read again when it is passed to MainActivity, rather than
                // reusing this value.
                val splashBitmap = f.binding!!.splashView.drawingBitmap
                if (AppUtils.isBitmapValid(splashBitmap)) {
                    // The applied flag and the edited bitmap are set before any ad is shown, so
                    // they do not depend on the ad's outcome.
                    f.applied = true
                    (f.requireActivity() as? MainActivity)?.setEditedBitmap(f.binding!!.splashView.drawingBitmap)
                    f.onDrawingApplied()
                    val activity = f.requireActivity()
                    val callback = SplashEffectCallback(f)
                    // An exception while setting up or showing the ad is printed, and the callback
                    // is then not invoked from here.
                    try {
                        val mInterstitialAd = AdManager.interstitialAd
                        // The ad's callback is wrapped so SplashEffectCallback runs from the ad's
                        // full-screen events; with no ad loaded it runs at once with true.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.setFullScreenContentCallback(AdCallbackWrapper(callback))
                            AdManager.interstitialAd?.show(activity)
                        } else {
                            callback.onResult(true)
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
            // OP_RESTORE_MODE and any other value
            else -> {
                // Switches the view to mode 1 without touching the bitmap, the coloring or the
                // seek bar's visibility.
                f.resetButtonColors()
                f.binding!!.imageViewZoom.setColorFilter(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                f.binding!!.textViewZoom.setTextColor(ContextCompat.getColor(f.requireActivity(), R.color.pink))
                f.binding!!.splashView.mode = 1
            }
        }
    }
}
