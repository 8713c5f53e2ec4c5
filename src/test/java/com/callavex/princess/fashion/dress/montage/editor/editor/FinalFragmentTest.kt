/*
 * Drives the final editor screen under Robolectric. Each test starts the process and MainActivity
 * through EditorFlow and opens the final screen over the cropped 40x60 photo. It then adds
 * stickers, emoji or text, and checks both FinalFragment's static lists (clipArts, textArts,
 * stickerTexts) and the pixels drawn into photoEditorView. Touches go through EditorFlow.drag and
 * pinch, and dialogs are answered with EditorFlow.press; each step is followed by idle so that
 * posted work settles before the asserts. Since those lists are static, the tests read them with
 * single() and expect to find only what the test itself added.
 */
package com.callavex.princess.fashion.dress.montage.editor.editor

import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.download.TextEditorDialog
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.flask.colorpicker.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The final editor screen with stickers, emoji and text over the composite. */
@RunWith(RobolectricTestRunner::class)
class FinalFragmentTest {
    /**
     * The emoji grid inside one child page of the sticker sheet's ViewPager; the grid only exists
     * once the pager has created that page.
     */
    private fun grid(page: View) = page.findViewById<RecyclerView>(R.id.rvEmoji)

    /**
     * Opens the text editor dialog and types the text without confirming it, so the caller must
     * press cardViewNext. It waits for two font items and a bound holder at position 1, because
     * callers click that row and a holder exists only after the list is laid out.
     */
    private fun addText(final: FinalFragment, text: String): TextEditorDialog {
        final.binding!!.linearText.performClick()
        idle()
        // Found by tag in the activity's fragment manager, so the dialog must have been shown by
        // the time idle returns.
        val dialog = final.requireActivity().supportFragmentManager.findFragmentByTag(TextEditorDialog.TAG) as TextEditorDialog
        val fonts = dialog.requireView().findViewById<RecyclerView>(R.id.add_text_color_picker_recycler_view)
        assertTrue("fonts listed", waitFor { fonts.adapter?.itemCount == 2 && fonts.findViewHolderForAdapterPosition(1) != null })
        dialog.editText!!.setText(text)
        return dialog
    }

    /**
     * Checks both sticker sources. The first sheet page adds an image sticker from the six files
     * under the downloads folder's emojis/ directory, and the second page adds an emoji as text.
     */
    @Test
    fun stickersFromTheDownloadsAndEmojiFromTheSheet() {
        val main = EditorFlow.startMain()
        val final = EditorFlow.openFinal(main)
        val editorView = final.binding!!.photoEditorView

        EditorFlow.addSticker(final)
        val sheet = final.bottomSheet!!
        assertEquals(6, sheet.stickerNames.size)
        assertTrue(sheet.stickerNames.all { it.startsWith(AppUtils.getDownloadsAppFolder(main) + "emojis/") })
        // Choosing a sticker closes the sheet, so it is added again only when linearSticker is
        // clicked below.
        assertFalse(sheet.isAdded)
        val sticker = FinalFragment.clipArts.single()
        assertEquals(editorView, sticker.parent)
        // sticker_1 is a disc of 0x00acc1: drawn at the sticker's centre
        val drawn = EditorFlow.draw(editorView)
        // The sticker is a direct child of the editor view, so left + width/2 and top + height/2
        // are its centre in the drawing's coordinates; the colour must also have full alpha.
        assertEquals(0xff00acc1.toInt(), drawn.getPixel(sticker.left + sticker.width / 2, sticker.top + sticker.height / 2))

        final.binding!!.linearSticker.performClick()
        idle()
        assertTrue(sheet.isAdded)
        // Switches to the second page, then waits for its first holder, which binds only after the
        // pager lays that page out.
        sheet.viewPager!!.currentItem = 1
        assertTrue(waitFor { grid(sheet.viewPager!!.getChildAt(1)).findViewHolderForAdapterPosition(0) != null })
        grid(sheet.viewPager!!.getChildAt(1)).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        // 0x1F600 is above U+FFFF, so Character.toChars gives a surrogate pair and the expected
        // string is two chars long.
        val emoji = String(Character.toChars(0x1F600))
        assertEquals(listOf(emoji), FinalFragment.stickerTexts)
        // An emoji is tracked in photoEditor.viewList rather than in clipArts, and its text sits
        // in textViewEmoji.
        val emojiView = final.photoEditor!!.viewList.single()
        assertEquals(editorView, emojiView.parent)
        assertEquals(emoji, emojiView.findViewById<TextView>(R.id.textViewEmoji).text.toString())
    }

    /**
     * Sets the colour through the picker dialog and the font through the font list, then confirms
     * and checks the new text's string, colour, typeface and drawn pixels.
     */
    @Test
    fun textWithColourAndFontOfTheDownloads() {
        val main = EditorFlow.startMain()
        val final = EditorFlow.openFinal(main)
        val dialog = addText(final, "Hi")
        val fonts = dialog.requireView().findViewById<RecyclerView>(R.id.add_text_color_picker_recycler_view)

        dialog.requireView().findViewById<View>(R.id.tv_add_color).performClick()
        idle()
        val pickerDialog = EditorFlow.latestDialog()
        // The ColorPickerView is found by a depth-first search from the dialog's content root,
        // returning the first match.
        val picker = pickerDialog.findViewById<View>(android.R.id.content).let { root ->
            fun find(v: View): ColorPickerView? = v as? ColorPickerView
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            find(root)!!
        }
        // Treats the picker as 12 square cells across. For a 360 px wide picker the cell is 30, so
        // the touch lands at (15, 75): the middle of the first cell in the third row.
        val cell = picker.width / 12f
        // the grid's third row starts with pure red
        EditorFlow.drag(picker, cell / 2 to cell * 2.5f)
        // The positive button copies the picked colour into the dialog's colorCode.
        EditorFlow.press(pickerDialog, DialogInterface.BUTTON_POSITIVE)
        assertEquals(Color.RED, dialog.colorCode)

        // Clicks the second font row; the typeface it sets is read from TextEditorDialog's static
        // field and later compared with the added text's typeface.
        fonts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val font = TextEditorDialog.typeface
        assertNotNull(font)
        dialog.requireView().findViewById<View>(R.id.cardViewNext).performClick()
        idle()

        val text = FinalFragment.textArts.single()
        assertEquals(final.binding!!.photoEditorView, text.parent)
        assertEquals("Hi", text.textViewArt.text.toString())
        assertEquals(Color.RED, text.textViewArt.currentTextColor)
        assertEquals(font, text.textViewArt.typeface)
        val drawn = EditorFlow.draw(final.binding!!.photoEditorView)
        // Counts exactly red pixels within the text's bounds in the drawing. More than 20 shows
        // that the glyphs were painted red, and not only that the colour was set.
        var red = 0
        for (x in text.left until text.right) for (y in text.top until text.bottom) if (drawn.getPixel(x, y) == Color.RED) red++
        assertTrue("red text drawn", red > 20)
    }

    /**
     * Each handle drag changes the layout params by a fixed multiple of the finger's delta, and
     * the asserts check those exact numbers.
     */
    @Test
    fun stickersAndTextMoveScaleRotateFlipAndDelete() {
        val main = EditorFlow.startMain()
        val final = EditorFlow.openFinal(main)
        EditorFlow.addSticker(final)
        val sticker = FinalFragment.clipArts.single()
        val sp = sticker.layoutParams as RelativeLayout.LayoutParams
        val left = sp.leftMargin
        // Dragging from (10,10) to (30,25) gives dx 20, so the left margin grows by 20.
        EditorFlow.drag(sticker.image, 10f to 10f, 30f to 25f)
        assertEquals(left + 20, sp.leftMargin)
        // A tap selects the sticker and shows its handles; the idle that follows lets the layout
        // settle, so the width read next is current.
        EditorFlow.tap(sticker.image)
        assertEquals(View.VISIBLE, sticker.closeButton.visibility)
        idle()
        val width = sticker.width
        // A 30 px drag right on the zoom handle widens the sticker by twice the delta: width + 60.
        EditorFlow.drag(sticker.zoomButton, 100f to 100f, 130f to 100f)
        assertEquals(width + 60, sp.width)
        // Only a nonzero angle is required here; the exact value is fixed below by setting 45°
        // directly.
        EditorFlow.drag(sticker.rotateButton, 300f to 50f, 300f to 300f)
        assertTrue(sticker.rotation != 0f)
        // turned 45°, a 30 px drag down is 21 px along each side, so each side grows by 42
        sticker.rotation = 45f
        idle()
        val (turnedWidth, turnedHeight) = sticker.width to sticker.height
        EditorFlow.drag(sticker.zoomButton, 100f to 100f, 100f to 130f)
        assertEquals(turnedWidth + 42, sp.width)
        assertEquals(turnedHeight + 42, sp.height)
        // Flip mirrors the image by setting rotationY to 180.
        sticker.flipButton.performClick()
        assertEquals(180f, sticker.image.rotationY)
        // Close removes the sticker both from clipArts and from its parent view.
        sticker.closeButton.performClick()
        assertTrue(FinalFragment.clipArts.isEmpty())
        assertTrue(sticker.parent == null)

        addText(final, "Hi").requireView().findViewById<View>(R.id.cardViewNext).performClick()
        idle()
        val text = FinalFragment.textArts.single()
        val tp = text.layoutParams as RelativeLayout.LayoutParams
        val top = tp.topMargin
        // A 30 px drag down raises topMargin by 30.
        EditorFlow.drag(text.textViewArt, 10f to 10f, 10f to 40f)
        assertEquals(top + 30, tp.topMargin)
        EditorFlow.tap(text.textViewArt)
        assertEquals(View.VISIBLE, text.btnDel.visibility)
        idle()
        val textWidth = text.width
        // The text's scale handle also adds twice the delta: 20 px right gives width + 40.
        EditorFlow.drag(text.btnScl, 100f to 100f, 120f to 100f)
        assertEquals(textWidth + 40, tp.width)
        EditorFlow.drag(text.btnRot, 300f to 50f, 300f to 300f)
        assertTrue(text.rotation != 0f)
        text.btnFlip.performClick()
        assertEquals(180f, text.textViewArt.rotationY)
        // Deleting the text also empties photoEditor.addedViews, so no overlay of either kind is
        // left.
        text.btnDel.performClick()
        assertTrue(FinalFragment.textArts.isEmpty())
        assertTrue(text.parent == null)
        assertTrue(final.photoEditor!!.addedViews.isEmpty())

        // an emoji: one finger moves it, two fingers scale it
        final.onEmojiSelected(String(Character.toChars(0x1F600)))
        val emoji = final.photoEditor!!.viewList.single()
        idle()
        val editorView = final.binding!!.photoEditorView
        val cx = (emoji.left + emoji.right) / 2f
        val cy = (emoji.top + emoji.bottom) / 2f
        // One finger from the emoji's centre moves it by the delta (20, 40), applied as
        // translation rather than margins.
        EditorFlow.drag(editorView, cx to cy, cx + 20f to cy + 40f)
        assertEquals(20f, emoji.translationX, 0.5f)
        assertEquals(40f, emoji.translationY, 0.5f)
        // Two fingers centred on the moved emoji spread from 40 to 60 px apart, and 60 / 40 gives
        // the expected scale of 1.5.
        EditorFlow.pinch(editorView, cx + 20f, cy + 40f, 40f, 60f)
        assertEquals(1.5f, emoji.scaleX, 0.01f)
    }

    /**
     * Reset, confirmed in its dialog, drops the stickers and puts the first image back both on
     * screen and in the activity.
     */
    @Test
    fun resetDropsTheOverlaysAndRestoresTheFirstImage() {
        val main = EditorFlow.startMain()
        val final = EditorFlow.openFinal(main)
        // Taken before any sticker is added, so it is the image the final screen opened with.
        val source = FinalFragment.sourceBitmap!!
        EditorFlow.addSticker(final)

        final.binding!!.linearReset.performClick()
        EditorFlow.press(EditorFlow.latestDialog(), DialogInterface.BUTTON_POSITIVE)
        assertTrue(FinalFragment.clipArts.isEmpty())
        // A child count of 1 means that only the source image view remains in the editor view.
        assertTrue(final.binding!!.photoEditorView.childCount == 1)
        assertTrue(EditorFlow.shown(final.binding!!.photoEditorView.source!!)!!.sameAs(source))
        // the activity got its own copy of the first image
        assertNotSame(source, main.editedBitmap)
        assertTrue(main.editedBitmap!!.sameAs(source))
    }

    /**
     * Each button must reach its destination. After popping back, the loop waits until the final
     * screen is current again with photoEditor set, then clicks the next button.
     */
    @Test
    fun theToolButtonsOpenTheTools() {
        val main = EditorFlow.startMain()
        val final = EditorFlow.openFinal(main)
        val nav = final.findNavController()
        val tools = listOf(
            R.id.linearFocus to R.id.blurFragment, R.id.linearBrush to R.id.magicBrushFragment, R.id.linearNeon to R.id.nav_neon,
            R.id.linearMosaic to R.id.mosaicFragment, R.id.linearOilPaint to R.id.ralroLinFragment, R.id.linearSplash to R.id.splashEffectFragment
        )
        for ((button, tool) in tools) {
            final.binding!!.root.findViewById<View>(button).performClick()
            assertTrue("opens $tool", waitFor { nav.currentDestination?.id == tool })
            nav.popBackStack()
            assertTrue(waitFor { EditorFlow.current(main) is FinalFragment && (EditorFlow.current(main) as FinalFragment).photoEditor != null })
        }
    }
}
