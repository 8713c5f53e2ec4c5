/*
 * Shows a text cut to a set length with "...more" appended, or the whole text, and switches
 * between the two on each click. setText stores the full text and builds the cut copy once, and
 * refreshText hands whichever one the expanded flag selects to the base TextView.
 */
package com.callavex.princess.fashion.dress.montage.editor.utils.views

import android.content.Context
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.callavex.princess.fashion.dress.montage.editor.R

class ExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var trimmedText: CharSequence? = null
    private var fullText: CharSequence? = null
    private var bufferType: TextView.BufferType? = null
    /**
     * Starts true, and true selects the cut text, so a long text first appears shortened.
     */
    private var expanded = true
    private val maxCollapsedLength: Int
    /**
     * False while the super constructor runs: a text given in the layout is kept as it is and
     * trimmed once the fields above exist.
     */
    private val initialized: Boolean

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        // Reads the attribute at index 0 of the styleable, with 150 when the layout gives none.
        maxCollapsedLength = typedArray.getInt(
            DEFAULT_INDEX,
            150
        )
        typedArray.recycle()
        setOnClickListener { expanded = !expanded; refreshText() }
        initialized = true
        // Sends the layout's text, already set by the super constructor, through the override now
        // that trimming can run.
        setText(text, TextView.BufferType.NORMAL)
    }

    private fun getDisplayableText(): CharSequence? {
        return if (expanded) trimmedText else fullText
    }

    private fun getTrimmedText(): CharSequence? {
        if (fullText != null && fullText!!.length > maxCollapsedLength) {
            // Keeps maxCollapsedLength + 1 characters: with 150, a 200-character text becomes 151
            // characters followed by "...more".
            return SpannableStringBuilder(fullText, 0, maxCollapsedLength + 1)
                .append("...")
                .append("more")
        }
        return fullText
    }


    override fun setText(text: CharSequence, type: TextView.BufferType) {
        if (!initialized) return super.setText(text, type)
        fullText = text
        trimmedText = getTrimmedText()
        bufferType = type
        refreshText()
    }

    fun refreshText() {
        super.setText(getDisplayableText(), bufferType)
    }

    companion object {
        internal const val DEFAULT_INDEX = 0
    }
}
