/*
 * Tests the final screen's rules and failure paths: going there without an edited image, the
 * question a tool asks when overlays are shown, the fonts download and its failure, text styling
 * and fitting, an unknown stored key, and reopening a shown text. Most tests run the full start
 * through EditorFlow and reach the screen with openFinal. Two build a bare FragmentActivity to
 * test TextArtView, AutoResizeTextView and AISPreference on their own. The private helpers wrap
 * the tool round trip and the waits for the text dialog, which several tests repeat.
 */
package com.callavex.princess.fashion.dress.montage.editor.editor

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import app.download.FontsDownloadCallback
import app.download.TextArtView
import app.download.TextEditorDialog
import app.download.TextStyle
import app.editor.support.AppUtils
import app.editor.support.DisplayUtils
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AISPreference
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.views.editor.AutoResizeTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The rules and error paths of the final editor screen. */
@RunWith(RobolectricTestRunner::class)
class FinalRulesTest {
    /**
     * Looked up again on every call, because after a tool the current fragment need not be the
     * instance seen before.
     */
    private fun final(main: MainActivity) = EditorFlow.current(main) as FinalFragment

    /** Opens the blur tool from the final screen (answering the overlay question if asked), then backs out of it. */
    private fun visitATool(main: MainActivity, answer: Int? = null, inTool: () -> Unit = {}) {
        // The controller is taken before leaving, and the same one is used to pop back.
        val nav = final(main).findNavController()
        final(main).binding!!.linearFocus.performClick()
        idle()
        // Callers pass an answer only when overlays make the tool ask; with null, no dialog is
        // pressed.
        answer?.let { EditorFlow.press(EditorFlow.latestDialog(), it) }
        assertTrue(waitFor { nav.currentDestination?.id == R.id.blurFragment })
        inTool()
        nav.popBackStack()
        // The final screen counts as back only once its photoEditor is set, so later asserts see
        // the overlays as restored.
        assertTrue(waitFor { (EditorFlow.current(main) as? FinalFragment)?.photoEditor != null })
    }

    /**
     * Finds the shown TextEditorDialog and returns it only after its font list holds two items.
     */
    private fun textDialog(main: MainActivity): TextEditorDialog {
        idle()
        val dialog = main.supportFragmentManager.findFragmentByTag(TextEditorDialog.TAG) as TextEditorDialog
        val fonts = dialog.requireView().findViewById<RecyclerView>(R.id.add_text_color_picker_recycler_view)
        assertTrue(waitFor { fonts.adapter?.itemCount == 2 })
        return dialog
    }

    /**
     * With neither an in-memory edited image nor edited.png on disk, going on shows the
     * invalid-image toast and leaves the initial screen current.
     */
    @Test
    fun withoutAnEditedImageTheFinalScreenGoesBackOneStep() {
        val main = EditorFlow.startMain()
        val editor = EditorFlow.openEditor(main)
        // Clears the held bitmap; the file is deleted next, so neither source is left.
        main.saveEditedBitmap(null, false)
        File(AppUtils.getPicturesDir(main), "edited.png").delete()

        editor.navigateIfInitial(R.id.action_initialFragment_to_finalFragment)
        assertTrue(waitFor { EditorFlow.toast() == main.getString(R.string.invalid_image_select_again) })
        assertTrue(waitFor { EditorFlow.current(main) is InitialFragment })
        // After a further idle the initial screen must still be current, so no late navigation
        // moved away from it.
        idle()
        assertTrue(EditorFlow.current(main) is InitialFragment)
    }

    @Test
    fun withOverlaysAToolAsksAndYesHandsItTheStickersTooNoLeavesThemOut() {
        val main = EditorFlow.startMain()
        EditorFlow.openFinal(main)
        val image = main.editedBitmap!!
        // An immutable copy made before the sticker, used to check the image after the tool.
        val look = image.copy(image.config, false)
        EditorFlow.addSticker(final(main))
        val sticker = FinalFragment.clipArts.single()
        val x = sticker.left + sticker.width / 2
        val y = sticker.top + sticker.height / 2
        // Stickers are overlays, so the image has no sticker colour under the sticker's centre
        // yet.
        assertNotEquals(0xff00acc1.toInt(), image.getPixel(x, y))

        // No: while in the tool, editedBitmap is the very same object, without the sticker.
        visitATool(main, DialogInterface.BUTTON_NEGATIVE) { assertSame(image, main.editedBitmap) }
        // the sticker is back on the editor after the tool
        assertSame(final(main).binding!!.photoEditorView, sticker.parent)

        // yes: the tool gets the stickers baked in; backing out of it gives the image without them back
        visitATool(main, DialogInterface.BUTTON_POSITIVE) { assertEquals(0xff00acc1.toInt(), main.editedBitmap!!.getPixel(x, y)) }
        // Backing out of the tool restores the pixels of the image without the sticker, while the
        // sticker view itself returns to the editor.
        assertTrue(main.editedBitmap!!.sameAs(look))
        assertSame(final(main).binding!!.photoEditorView, sticker.parent)
    }

    @Test
    fun aRemovedEmojiStaysRemovedAfterATool() {
        val main = EditorFlow.startMain()
        EditorFlow.openFinal(main)
        final(main).onEmojiSelected(String(Character.toChars(0x1F600)))
        val emoji = final(main).photoEditor!!.viewList.single()
        // A tap selects the emoji, which shows its close button after idle.
        EditorFlow.tap(emoji)
        idle()
        val close = emoji.findViewById<View>(R.id.imageViewClose)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertTrue(emoji.parent == null)

        visitATool(main)
        // One child, the source image, means the removed emoji was not put back when returning
        // from the tool.
        assertEquals(1, final(main).binding!!.photoEditorView.childCount)
    }

    @Test
    fun withoutTheFontsZipTheTextEditorDownloadsItFirstAndSaysWhenItCannot() {
        val main = EditorFlow.startMain()
        EditorFlow.openFinal(main)
        val zip = File(AppUtils.getDownloadsAppFolder(main), "fonts.zip")
        zip.delete()
        // Counts the fonts.zip requests the local server has received so far, so the assert below
        // can require exactly one more.
        val asked = AppTestSupport.server.received().count { it.path.endsWith("fonts.zip") }
        final(main).binding!!.linearText.performClick()
        // Dismissed once two fonts are listed; by then the zip is back on disk.
        textDialog(main).dismiss()
        assertTrue(zip.exists())
        assertEquals(asked + 1, AppTestSupport.server.received().count { it.path.endsWith("fonts.zip") })

        // a fonts file the server does not have
        MainActivity.pendingFiles[8] = "Suit_App/SocialSuit/files/no_fonts.zip"
        final(main).binding!!.linearText.performClick()
        idle()
        val dialog = main.supportFragmentManager.findFragmentByTag(TextEditorDialog.TAG) as TextEditorDialog
        // The failure's visible result is the toast and a hidden progress bar, while the dialog
        // itself stays found under its tag.
        assertTrue(waitFor { EditorFlow.toast() == main.getString(R.string.something_went_wrong) })
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.pb_fonts).visibility)
        // a download that fails after the editor was closed changes nothing
        dialog.dismiss()
        idle()
        // Passes if the callback returns without throwing for a dialog that is already dismissed.
        FontsDownloadCallback(dialog).onFailure(1958, 404, "Not Found")
    }

    @Test
    fun aTextKeepsItsSavedShadowAndRefitsToANewTextOfTheSameLength() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val style = TextStyle().apply { width = 30f; textSize = 50f; shadowRadius = 4f; shadowDx = 2f; shadowDy = 3f; shadowColor = "#FF0000" }
        // A style with a parseable shadow colour copies its radius, offsets and colour onto the
        // text view.
        val text = TextArtView(activity, DisplayUtils).apply { bind(style, "Hi", Color.WHITE, null) }
        assertEquals(4f, text.textViewArt.shadowRadius)
        assertEquals(3f, text.textViewArt.shadowDy)
        assertEquals(Color.RED, text.textViewArt.shadowColor)
        // a colour that is no colour: bound without a shadow
        val plain = TextArtView(activity, DisplayUtils).apply { bind(style.apply { shadowColor = "no colour" }, "Hi", Color.WHITE, null) }
        // An unparseable colour leaves the shadow off, so the radius reads 0.
        assertEquals(0f, plain.textViewArt.shadowRadius)

        // The view is measured and laid out at 400x300 before any text is set, so the fitting has
        // bounds; 200 px is the starting size to shrink from.
        val view = AutoResizeTextView(activity, null)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 200f)
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 400, 300)
        view.setText("ii ii ii ii")
        val narrow = view.textSize
        // as long, but wider letters: smaller
        view.setText("WW WW WW WW")
        val wide = view.textSize
        // Both texts have 11 characters and differ only in glyph width, so a smaller size for the
        // W's shows the fit uses measured width, not character count.
        assertTrue("$wide < $narrow", wide < narrow)
    }

    @Test
    fun aStickerImageNeverStoredReadsAsNone() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A key that was never stored reads back as null.
        assertNull(AISPreference.getInstance(activity)!!.get("never-stored", Bitmap::class.java))
    }

    @Test
    fun aShownTextReopensInTheEditorAndEmptyTextAddsNothing() {
        val main = EditorFlow.startMain()
        EditorFlow.openFinal(main)
        final(main).binding!!.linearText.performClick()
        var dialog = textDialog(main)
        // Confirming with empty text adds no TextArtView.
        dialog.requireView().findViewById<View>(R.id.cardViewNext).performClick()
        idle()
        assertTrue(FinalFragment.textArts.isEmpty())

        final(main).binding!!.linearText.performClick()
        dialog = textDialog(main)
        dialog.editText!!.setText("Hi")
        dialog.requireView().findViewById<View>(R.id.cardViewNext).performClick()
        idle()
        val text = FinalFragment.textArts.single()
        // Two taps on the shown text: the first selects it and the second opens the editor again
        // with its text.
        EditorFlow.tap(text.textViewArt)
        EditorFlow.tap(text.textViewArt)
        dialog = textDialog(main)
        assertEquals("Hi", dialog.editText!!.text.toString())
        dialog.editText!!.setText("Bye")
        dialog.requireView().findViewById<View>(R.id.cardViewNext).performClick()
        idle()
        // Confirming edits the same TextArtView in place rather than adding a second one.
        assertSame(text, FinalFragment.textArts.single())
        assertEquals("Bye", text.textViewArt.text.toString())
    }
}
