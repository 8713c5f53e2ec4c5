/*
 * Connects a TextArtView's callbacks to the editor fragment. On a layout callback it drops that
 * layout from FinalFragment.textArts and removes any entry with the same view id from the photo
 * editor's addedViews list. On a text callback it opens a TextEditorDialog filled with the current
 * text, color and typeface, and sends the result to a TextSubmitListener.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains

import android.graphics.Typeface
import android.widget.RelativeLayout
import app.editing.handlers.TextSubmitListener
import app.download.TextArtView
import app.download.TextEditorDialog

class TextArtChangeListener(
    val fragment: FinalFragment,
    val textArtView: TextArtView
) : TextArtView.OnTextArtListener {

    override fun onLayoutChanged(layout: RelativeLayout?) {
        if (FinalFragment.textArts.isNotEmpty()) {
            FinalFragment.textArts.remove(layout)
        }
        if (fragment.photoEditor?.addedViews?.size!! > 0) {
            for (i in 0 until fragment.photoEditor?.addedViews?.size!!) {
                // The loop range is fixed at the starting size, but removeAt shrinks the list, so
                // this check keeps get from running past the end.
                if (i < fragment.photoEditor?.addedViews?.size!!) {
                    if (fragment.photoEditor?.addedViews?.get(i)?.id == layout?.id) {
                        fragment.photoEditor?.addedViews?.removeAt(i)
                    }
                }
            }
        }
    }

    override fun onTextChanged(text: String?, colorCode: Int, typeface: Typeface?) {
        TextEditorDialog.TextEditorFactory.newInstance(
            fragment.requireActivity(),
            text!!,
            colorCode,
            typeface!!
        ).apply { listener = TextSubmitListener(fragment, textArtView) }
    }
}
