/*
 * Edit text that shrinks its font so the whole text fits the view's inner area and line limit.
 * Each change of size, text, line limit or requested text size calls autoResize. autoResize
 * binary-searches pixel sizes between the minimum and the requested size, and TextFitChecker lays
 * the text out at each candidate. Results are cached per text length until something that affects
 * wrapping changes. The requested size is kept only as the upper bound; the size actually applied
 * comes from the search.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.views.editor

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.SparseIntArray
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText

class AutoResizeTextView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : AppCompatEditText(context!!, attrs, defStyle) {
    /**
     * Stays false while the super constructor runs, so autoResize does nothing until textFitter
     * exists.
     */
    private val initialized: Boolean
    private val textFitter: TextFitChecker

    private val textBounds = RectF()
    /**
     * Line limit read by the fit check: -1 means unlimited and 1 means single line.
     */
    private var lines = 0
    private var sizeCacheEnabled = true
    private val sizeCache = SparseIntArray()
    /**
     * Upper bound of the search, in pixels; the setTextSize overrides change only this value.
     */
    private var maxTextSize = textSize
    private var layoutWidth = 0
    private var lineSpacingMultiplier = 1.0f
    private var lineSpacingExtra = 0.0f
    /**
     * Lower bound of the search: 12sp converted to pixels.
     */
    private var minTextSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        MIN_TEXT_SIZE,
        resources.displayMetrics
    )

    init {
        if (lines == 0) {
            lines = -1
        }
        // A separate paint, so the trial sizes set while measuring do not touch the paint the view
        // draws with.
        val fitPaint = TextPaint(paint)
        textFitter = TextFitChecker(fitPaint, this)
        initialized = true
    }

    /**
     * @param minTextSize minimal text size
     */
    fun setMinTextSize(minTextSize: Float) {
        this.minTextSize = minTextSize
        autoResize()
    }

    override fun setSingleLine() {
        super.setSingleLine()
        lines = 1
        // A different line limit changes the wrapping, so sizes cached under the old limit no
        // longer hold.
        sizeCache.clear()
        autoResize()
    }

    override fun setSingleLine(singleLine: Boolean) {
        super.setSingleLine(singleLine)
        lines = if (singleLine) 1 else -1
        sizeCache.clear()
        autoResize()
    }

    override fun setLines(lines: Int) {
        super.setLines(lines)
        this.lines = lines
        sizeCache.clear()
        autoResize()
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        lines = maxLines
        sizeCache.clear()
        autoResize()
    }

    /**
     * Returns the limit tracked here, which checkFit reads, rather than the base class value.
     */
    override fun getMaxLines(): Int {
        return lines
    }

    /**
     * @param enable enable font size cache
     */
    fun setEnableSizeCache(enable: Boolean) {
        sizeCacheEnabled = enable
        sizeCache.clear()
        autoResize()
    }

    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        lineSpacingMultiplier = mult
        lineSpacingExtra = add
    }

    override fun setTextSize(size: Float) {
        // Only the upper bound changes here; the size that is applied still comes from autoResize.
        maxTextSize = size
        sizeCache.clear()
        autoResize()
    }

    override fun setTextSize(unit: Int, size: Float) {
        val c = context
        // Falls back to the system resources when there is no context.
        val r = c?.resources ?: Resources.getSystem()
        maxTextSize = TypedValue.applyDimension(unit, size, r.displayMetrics)
        sizeCache.clear()
        autoResize()
    }

    /**
     * Resize text after measuring
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The cached sizes were found for the old bounds, so the cache is dropped before any
        // resize can read it.
        sizeCache.clear()
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw || h != oldh) {
            autoResize()
        }
    }

    fun autoResize() {
        if (!initialized) {
            return
        }
        val minTextSize = minTextSize.toInt()

        val maxTextSize = maxTextSize.toInt()
        // Inner height and width after compound padding; the bounds rectangle keeps its left and
        // top at 0.
        val targetHeight = measuredHeight - this.compoundPaddingBottom - this.compoundPaddingTop
        layoutWidth = measuredWidth - this.compoundPaddingLeft - this.compoundPaddingRight
        textBounds.right = layoutWidth.toFloat()
        textBounds.bottom = targetHeight.toFloat()
        val targetSize: Int
        if (!sizeCacheEnabled) {
            targetSize = searchTextSize(minTextSize, maxTextSize, textFitter, textBounds)
        } else {
            // The cache is keyed by text length only, and a text change clears it. SparseIntArray
            // returns 0 for a missing key, so 0 means "not yet computed".
            val key = text!!.toString().length
            // Check cache
            var size = sizeCache[key]
            if (size == 0) {
                size = searchTextSize(minTextSize, maxTextSize, textFitter, textBounds)
                // Cache result
                sizeCache.put(key, size)
            }
            targetSize = size
        }
        // Applies the result in raw pixels through the base setter, which skips the override that
        // would reset the upper bound.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetSize.toFloat())
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        // Another text of the same length may wrap differently, so its cached size is stale. The
        // cache does not exist yet while the super constructor sets the first text.
        if (initialized) sizeCache.clear()
        autoResize()
    }

    class TextFitChecker(private val paint: TextPaint, private val view: AutoResizeTextView) {

        private val textBounds: RectF = RectF()

        @SuppressLint("NewApi")
        fun checkFit(targetSize: Int, availableSpace: RectF): Int {
            // Measures at 1.2 times the candidate, so an accepted size leaves some margin: a
            // candidate of 40 px is laid out at 48 px.
            paint.textSize = 1.2f * targetSize.toFloat()

            val text = view.text!!.toString()

            // With a limit of 1, no wrapping is measured: the height is one line's font spacing
            // and the width is the full unwrapped text width.
            if (view.maxLines == 1) {
                //If only one line allowed, only check against TextView bounds
                textBounds.bottom = paint.fontSpacing
                textBounds.right = paint.measureText(text)
            } else {
                val staticLayout =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StaticLayout
                            .Builder
                            .obtain(text, 0, text.length, paint, view.layoutWidth)
                            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                            .setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier)
                            .setIncludePad(true)
                            .build()
                    } else {
                        StaticLayout(
                            text, paint, view.layoutWidth,
                            Layout.Alignment.ALIGN_NORMAL, view.lineSpacingMultiplier, view.lineSpacingExtra, true
                        )
                    }

                // Return early if we have more lines
                if (view.maxLines != -1 && staticLayout.lineCount > view.maxLines) {
                    return 1
                }
                // The height is the whole wrapped layout with padding included; the width is the
                // widest line, not the wrap width.
                textBounds.bottom = staticLayout.height.toFloat()
                var maxWidth = -1
                for (i in 0 until staticLayout.lineCount) {
                    if (maxWidth < staticLayout.getLineWidth(i)) {
                        maxWidth = staticLayout.getLineWidth(i).toInt()
                    }
                }
                textBounds.right = maxWidth.toFloat()
            }
            // Moves the bounds to the origin so that contains compares only sizes against the
            // available rectangle, which also starts at 0,0.
            textBounds.offsetTo(0f, 0f)

            // -1 tells the search that the candidate fits, and 1 tells it that the text overflows.
            return if (availableSpace.contains(textBounds)) -1 else 1
        }
    }

    companion object {

        private val MIN_TEXT_SIZE = 12f

        // Binary search for the largest text size that fits
        @JvmStatic
        fun searchTextSize(
            min: Int,
            max: Int,
            textFitter: TextFitChecker,
            availableSpace: RectF
        ): Int {
            // The search covers min up to max - 1, so max itself is never tried. With min 12 and
            // max 100, the first candidate is 55. The range then moves toward larger sizes when
            // the text fits and toward smaller ones when it does not.
            var lastGood = min
            var low = min
            var high = max - 1
            var middle = low
            while (low <= high) {
                // Infix ushr binds more loosely than +, so this is (low + high) shifted right by
                // one.
                middle = low + high ushr 1
                // -1 too small, 1 too large
                var check = textFitter.checkFit(middle, availableSpace)

                if (check < 0) {
                    // Too small
                    lastGood = low
                    low = middle + 1
                } else {
                    high = middle - 1
                    lastGood = high
                    if (check > 0) {
                        // Too large
                    } else {
                        // Just right
                        return middle
                    }
                }
            }
            return lastGood
        }
    }
}
