package app.cache.shader

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.eraser.EraserFragment
import image.BitmapUtils
import image.EraserCursorView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.editor.support.AppUtils

/**
 * Scales the bitmap off the main thread, then attaches it to the eraser views on the main thread.
 * The result is passed back through bitmapRef. Launched as the coroutine block of loadFinalBitmap.
 */
class ShaderBitmapLoader(
    private val fragment: EraserFragment,
    private val bitmapRef: Ref.ObjectRef<Bitmap>
) : suspend (CoroutineScope) -> Unit {
override suspend fun invoke(scope: CoroutineScope) {
    withContext(Dispatchers.IO) {
        try {
            // A null input only skips scaling. The main-thread step still runs and shows the error
            // toast.
            val bitmap = bitmapRef.element ?: return@withContext
            val width = bitmap.width
            val height = bitmap.height
            // Rescale when larger than the view in any dimension, or smaller in both
            if (width > fragment.viewWidth || height > fragment.viewHeight || (width < fragment.viewWidth && height < fragment.viewHeight)) {
                bitmapRef.element = BitmapUtils.scaleToFit(bitmap, fragment.viewWidth, fragment.viewHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, including running out of memory, clears the reference so the
            // main-thread step reports an error instead of using a partial result.
            bitmapRef.element = null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            bitmapRef.element = null
        }
    }
    // View changes must happen on the main thread. Loading is marked finished whether or not the
    // bitmap survived.
    withContext(Dispatchers.Main) {
        fragment.onLoadingFinished()
        if (bitmapRef.element == null)
            AppUtils.showToast(fragment.requireContext(), fragment.getString(R.string.something_went_wrong))
        else {
            val bitmap = bitmapRef.element!!
            fragment.eraserView?.apply {
                setImageBitmap(bitmap)
                // Builds the background shader and a green-tinted preview of the image
                var tintedBitmap: Bitmap? = null
                try {
                    val bitmapCopy = Bitmap.createBitmap(
                        bitmap.width,
                        bitmap.height,
                        bitmap.config
                    )
                    val copyCanvas = Canvas(bitmapCopy)
                    // Starts from a fully transparent canvas so transparent pixels of the source
                    // stay transparent in the copy.
                    copyCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    copyCanvas.drawBitmap(bitmap, 0f, 0f, null)
                    val scaledCopy = BitmapUtils.scaleToFit(bitmapCopy, fragment.viewWidth, fragment.viewHeight)
                    if (scaledCopy != null) {
                        // Stored on EraserFragment rather than on this view. REPEAT tiles the
                        // image if the shader area is larger than scaledCopy.
                        EraserFragment.backgroundShader = BitmapShader(
                            scaledCopy,
                            Shader.TileMode.REPEAT,
                            Shader.TileMode.REPEAT
                        )

                        tintedBitmap = Bitmap.createBitmap(
                            bitmap.width,
                            bitmap.height,
                            bitmap.config
                        )
                        val canvas = Canvas(tintedBitmap)
                        val paint = Paint()
                        paint.color = Color.GREEN
                        // An alpha of 80 out of 255 is about 31% opacity. drawPaint then washes
                        // the whole canvas green over the image.
                        paint.alpha = 80
                        canvas.drawBitmap(bitmap, 0f, 0f, null)
                        canvas.drawPaint(paint)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                // tintedBitmap stays null if scaling or drawing failed. The view setup below is then
                // skipped, although the eraser view already shows the image.
                if (AppUtils.isBitmapValid(tintedBitmap)) {
                    fragment.previewImage?.setImageBitmap(tintedBitmap)
                    setTouchEnabled(false)
                    setMODE(0)
                    invalidate()

                    // Captured before the view changes and reassigned afterwards, which keeps the
                    // layout params of relativeMainParent, which holds the magnifier over the image.
                    // relativeMain holds the preview and the eraser view, and is what zoom moves.
                    val lp = fragment.binding!!.relativeMainParent.layoutParams as ConstraintLayout.LayoutParams
                    val shaderView = EraserCursorView(fragment.requireContext())
                    shaderView.layoutParams =
                        RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    fragment.binding!!.relativeMainParent.addView(shaderView)
                    setShaderView(shaderView)
                    fragment.binding!!.relativeMain.removeAllViews()
                    fragment.binding!!.relativeMain.scaleX = fragment.eraserView?.DEFAULT_SCALE!!
                    fragment.binding!!.relativeMain.scaleY = fragment.eraserView?.DEFAULT_SCALE!!
                    // Added before eraserView so the eraser view draws above the green preview.
                    fragment.binding!!.relativeMain.addView(fragment.previewImage)
                    fragment.binding!!.relativeMain.addView(fragment.eraserView)
                    fragment.binding!!.relativeMainParent.layoutParams = lp
                    invalidate()
                    fragment.previewImage?.visibility = View.VISIBLE
                    undoRedoListener = UndoRedoStateListener(fragment)
                    actionListener = EraserStrokeListener(fragment)
                }
            }
        }
    }
}
}
