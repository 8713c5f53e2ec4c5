/*
 * Answers StickerView's layout-changed event by removing that layout from FinalFragment.clipArts,
 * from its parent view and from photoEditor.addedViews, matching entries by view id. Sticker
 * removal needs no action.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains

import android.view.ViewGroup
import android.widget.RelativeLayout
import app.download.StickerView

class LayoutRemovalListener(private val fragment: FinalFragment) : StickerView.OnClipArtListener {
    override fun onStickerRemoved() {
    }

    override fun onLayoutChanged(layout: RelativeLayout?) {
        if (!FinalFragment.Companion.clipArts.isEmpty()) {
            FinalFragment.Companion.clipArts.remove(layout)
        }
        val parent = layout?.getParent()
        (parent as ViewGroup).removeView(layout)
        val finalFragment = fragment
        // A null photoEditor or addedViews throws NullPointerException at !!. An empty list skips
        // the loop.
        if (finalFragment.photoEditor?.addedViews?.size!! > 0) {
            val viewCount = finalFragment.photoEditor?.addedViews?.size!!
            for (index in 0 until viewCount) {
                // the list may shrink while iterating, so the bound is checked again
                if (index < finalFragment.photoEditor?.addedViews?.size!!) {
                    if (finalFragment.photoEditor?.addedViews?.get(index)?.id == layout?.id) {
                        finalFragment.photoEditor?.addedViews?.removeAt(index)
                    }
                }
            }
        }
    }
}
