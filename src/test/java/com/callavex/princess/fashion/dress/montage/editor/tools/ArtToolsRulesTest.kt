/*
 * Drives the magic brush, neon and art filter screens from FinalFragment under Robolectric and
 * checks what each does to the edited picture, the stickers and locked items. openOverSticker
 * ensures one sticker exists and accepts the flatten dialog. brush, neon and art then make one
 * change and return the picture from before with a handle to the screen. backRestoresNextKeeps
 * runs that pair twice per tool, leaving by back and then by next, while the other tests delete
 * the feature zips or cancel a locked item's dialog.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.binding.FragmentNeonBinding
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.count
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.stroke
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.neon.NeonFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.ralroLin.RalroLinFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Rules the magic brush, neon and art filter screens share. */
@RunWith(RobolectricTestRunner::class)
class ArtToolsRulesTest {
    /**
     * The centre pixel that stampsOf expects in the selected brush's stamp once it has loaded.
     */
    private val green = Color.rgb(67, 160, 71) // brush 0

    /** A sticker on the photo, then the tool through FinalFragment's "flatten the stickers?" question; returns the picture before. */
    private fun openOverSticker(main: MainActivity, tool: (FinalFragment) -> View): Bitmap {
        val final = await<FinalFragment>(main)
        // A separate immutable copy, so the later comparisons use the pixels as they were before
        // the sticker was flattened in.
        val before = main.loadEditedBitmap(false)!!.let { it.copy(it.config!!, false) }
        if (FinalFragment.stickerTexts.isEmpty()) final.onEmojiSelected("\u2764")
        tool(final).performClick()
        AppTestSupport.idle(100)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTestSupport.idle(300)
        // The picture must differ from before, showing the sticker was merged into it by the
        // positive answer.
        assertFalse(ArtToolsSupport.same(main.loadEditedBitmap(false)!!, before))
        return before
    }

    private fun brush(main: MainActivity): Pair<Bitmap, MagicBrushFragment> {
        val before = openOverSticker(main) { it.binding!!.linearBrush }
        val brush = await<MagicBrushFragment>(main)
        assertTrue(ArtToolsSupport.stampsOf(brush, green))
        // Two equal points give ACTION_DOWN then ACTION_UP with no move, which is a single tap at
        // (60, 60).
        stroke(brush.binding.drawView, 60f to 60f, 60f to 60f)
        return before to brush
    }

    private fun neon(main: MainActivity): Pair<Bitmap, FragmentNeonBinding> {
        val before = openOverSticker(main) { it.binding!!.linearNeon }
        val neon = FragmentNeonBinding.bind(await<NeonFragment>(main).requireView())
        // DOWN at x 20 and UP at x 200 on row 60; with two points no MOVE event is sent.
        stroke(neon.photoEditorView, 20f to 60f, 200f to 60f)
        return before to neon
    }

    private fun art(main: MainActivity): Pair<Bitmap, RalroLinFragment> {
        val before = openOverSticker(main) { it.binding!!.linearOilPaint }
        val art = await<RalroLinFragment>(main)
        // Waits until the first filter row is laid out, since findViewHolderForAdapterPosition
        // returns null before that.
        assertTrue(AppTestSupport.waitFor { art.binding!!.filtersRecyclerView.findViewHolderForAdapterPosition(0) != null })
        art.binding!!.filtersRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imageView).performClick()
        assertTrue(AppTestSupport.waitFor { art.applied })
        // Closes the loading dialog through its OK card so the art screen can be left afterwards.
        art.loadingDialog!!.findViewById<View>(R.id.cardViewOk).performClick()
        return before to art
    }

    /** Back restores the picture without the sticker, which stays on FinalFragment; Next hands back the flattened one and drops the sticker. */
    private fun <T> backRestoresNextKeeps(main: MainActivity, open: () -> Pair<Bitmap, T>, back: (T) -> Unit, next: (T) -> Unit) {
        // Declared var so the second open can replace both values.
        var (before, tool) = open()
        back(tool)
        await<FinalFragment>(main)
        assertTrue(ArtToolsSupport.same(main.loadEditedBitmap(false)!!, before))
        assertEquals(1, FinalFragment.stickerTexts.size)
        // The second open flattens the sticker that back left behind; no new sticker is added.
        open().let { before = it.first; tool = it.second }
        next(tool)
        // backOnFinal also checks that FinalFragment shows the returned bitmap.
        assertFalse(ArtToolsSupport.same(ArtToolsSupport.backOnFinal(main), before))
        assertTrue(FinalFragment.stickerTexts.isEmpty())
    }

    @Test
    fun leavingWithoutApplyingRestoresThePictureUnderTheStickersAndApplyingKeepsThemFlattened() {
        val main = ArtToolsSupport.startMain()
        ArtToolsSupport.openFinal(main, ArtToolsSupport.image())
        backRestoresNextKeeps(main, { brush(main) }, { it.binding.firstLinearLayout.performClick() }, { it.binding.secondCard.performClick() })
        backRestoresNextKeeps(main, { neon(main) }, { it.linearBack.performClick() }, { it.cardViewNext.performClick() })
        // The art screen is left through the activity's back handling rather than a button on the
        // screen.
        backRestoresNextKeeps(main, { art(main) }, { main.onBackPressed() }, { it.binding!!.cardViewNext.performClick() })
    }

    @Test
    fun beforeTheFeatureFilesAreDownloadedTheBrushesAndEffectsComeFromTheServer() {
        val main = ArtToolsSupport.startMain()
        val folder = AppUtils.getDownloadsAppFolder(main)
        // Each delete must succeed, which also checks that startMain's download wrote all three
        // zips.
        for (zip in listOf("brushes.zip", "brushes_s.zip", "art_filters.zip")) assertTrue(File(folder, zip).delete())
        val final = ArtToolsSupport.openFinal(main, ArtToolsSupport.image())
        // getFiles.php's names under the app-files address
        val files = { paths: List<String?> -> paths.map { it!!.takeIf { p -> p.startsWith("http://127.0.0.1:8765/") }?.substringAfter("/app_files/") } }

        final.binding!!.linearBrush.performClick()
        val brush = await<MagicBrushFragment>(main)
        assertTrue(ArtToolsSupport.stampsOf(brush, green))
        // files returns null for any path not under the local server address, so a local file path
        // makes this comparison fail.
        assertEquals((1..4).map { "brushes/brush_$it.png" }, files(brush.brushImagePaths))
        assertEquals((1..4).map { "brushes_s/stamp_$it.png" }, files(brush.brushSets))
        stroke(brush.binding.drawView, 60f to 60f, 60f to 60f)
        brush.binding.secondCard.performClick()
        // After next, more than 20 pixels within 4 of the brush colour must be on the returned
        // picture, which shows the tap stamped it.
        assertTrue(count(ArtToolsSupport.backOnFinal(main), green, tolerance = 4) > 20)

        await<FinalFragment>(main).binding!!.linearOilPaint.performClick()
        val art = await<RalroLinFragment>(main)
        // Four items, which matches the four effect names checked below.
        assertTrue(AppTestSupport.waitFor { art.binding!!.filtersRecyclerView.adapter?.itemCount == 4 })
        assertEquals(listOf("candy", "mosaic", "udnie", "starry_night").map { "art_filters/art_$it.png" },
            files(art.artEffects!!.map { it.artType }))
    }

    @Test
    fun aDeclinedRewardLeavesTheBrushAndTheEffectLocked() {
        val main = ArtToolsSupport.startMain()
        val final = ArtToolsSupport.openFinal(main, ArtToolsSupport.image())
        final.binding!!.linearBrush.performClick()
        val brush = await<MagicBrushFragment>(main)
        assertTrue(ArtToolsSupport.stampsOf(brush, green))
        AppTestSupport.idle(200)
        declineItem(brush.binding.recyclerView, 3)
        // Cancelling leaves the selection on brush 0 and keeps brush 3 locked.
        assertEquals(0, brush.brushAdapter!!.selectedPosition)
        assertFalse(AppUtils.isBrushUnlocked(3))
        brush.binding.firstLinearLayout.performClick()

        await<FinalFragment>(main).binding!!.linearOilPaint.performClick()
        val art = await<RalroLinFragment>(main)
        assertTrue(AppTestSupport.waitFor { art.binding!!.filtersRecyclerView.adapter?.itemCount == 4 })
        AppTestSupport.idle(200)
        val before = AppTestSupport.server.received().size
        declineItem(art.binding!!.filtersRecyclerView, 3)
        assertFalse(art.applied)
        assertFalse(AppUtils.isPaintFilterUnlocked(3))
        // No request under /art/ follows a declined effect.
        assertTrue(AppTestSupport.server.received().drop(before).none { it.path.startsWith("/art/") })
    }

    /** Taps the locked item [position] and answers the rewarded-video dialog with Cancel; its lock stays shown. */
    private fun declineItem(list: androidx.recyclerview.widget.RecyclerView, position: Int) {
        // Tapping a locked item's image opens the rewarded-video dialog; the latest dialog is
        // assumed to be that one.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.imageView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cardViewCancel).performClick()
        AppTestSupport.idle(300)
        // The cancel card must close the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The lock overlay on the same row must still be visible after the dialog closes.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.relativeLocked).visibility)
    }
}
