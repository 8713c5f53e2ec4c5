/*
 * Checks the mosaic tool under Robolectric: pictures chosen through the PickerActivity flow are
 * laid out as tiles behind the photo, and Next hands the composite back. pickThree writes three
 * solid-colour PNGs, drives the picker that the gallery button started, feeds it the files as a
 * ClipData browse result, presses Done and delivers the picker's result to MainActivity. tiles
 * counts exact picked colours in rows 2 to 9, above the white strip, and is used both on the
 * rendered tool area and on the returned bitmap. The test first checks that leaving without
 * applying keeps the picture unchanged.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import com.callavex.fishbun.PickerActivity
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mosaic.MosaicFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MosaicToolTest {
    /**
     * The three tile colours; tiles counts only pixels equal to one of these exactly.
     */
    private val picked = listOf(Color.RED, Color.GREEN, Color.BLUE)

    /**
     * Opens the tool from the final screen and waits for the MosaicFragment to appear.
     */
    private fun openMosaic(main: MainActivity, final: FinalFragment): MosaicFragment {
        final.binding!!.linearMosaic.performClick()
        return await(main)
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the given type that passes the test, or null.
     */
    private fun <T : View> find(root: View, type: Class<T>, test: (T) -> Boolean = { true }): T? {
        if (type.isInstance(root) && test(type.cast(root)!!)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type, test)?.let { return it }
        return null
    }

    /** The user browses to the three pictures in the picker and taps Done; the picker's answer goes back to the app. */
    private fun pickThree(main: MainActivity) {
        // The files sit in the app's external pictures folder, each a 64 x 64 PNG of one colour,
        // and are passed on as file URIs.
        val folder = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        val uris = picked.mapIndexed { i, color ->
            val file = File(folder, "mosaic_$i.png")
            val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            Uri.fromFile(file)
        }
        // The gallery button must already have started PickerActivity for a result, otherwise this
        // request does not belong to the picker.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(PickerActivity::class.java.name, request.intent.component?.className)
        // The picker is built from the very intent the app sent, so it sees the same options.
        val picker = Robolectric.buildActivity(PickerActivity::class.java, request.intent).setup().get()
        val grid = find(picker.window.decorView, GridView::class.java)!!
        grid.performItemClick(null, 1, 1) // the browse cell after the camera cell
        val browse = shadowOf(picker).nextStartedActivityForResult
        // The first URI goes into the ClipData constructor and the other two are added, giving
        // three items in order.
        val clip = ClipData.newRawUri("", uris[0]).apply { addItem(ClipData.Item(uris[1])); addItem(ClipData.Item(uris[2])) }
        // The browse answer comes back as RESULT_OK with the ClipData, as a system document picker
        // would return several images.
        shadowOf(picker).receiveResult(browse.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        find(picker.window.decorView, TextView::class.java) { it.text == "Done" }!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picker's code and data are delivered against the original request intent, so
        // MainActivity matches them to its own request.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppTestSupport.idle(300)
    }

    /** Pixels of the top rows, above the photo, that are exactly one of the picked colours, by colour. */
    private fun tiles(bitmap: Bitmap): Map<Int, Int> =
        (2 until 10).flatMap { y -> (0 until bitmap.width).map { x -> bitmap.getPixel(x, y) } }
            .filter { it in picked }.groupingBy { it }.eachCount()

    @Test
    fun picturesFromThePickerBecomeTheMosaicBehindThePhotoAndNextHandsItBack() {
        val main = BlurToolsSupport.startMain()
        // A white strip: the mosaic shows pure above and below it and through it at 20 %.
        val image = Bitmap.createBitmap(320, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        val final = BlurToolsSupport.openFinal(main, image)

        // Leaving without applying keeps the picture as it was.
        openMosaic(main, final).requireView().findViewById<View>(R.id.linearBack).performClick()
        await<FinalFragment>(main)
        // samePixels compares the stored edited bitmap with the original, so backing out must
        // leave it untouched.
        assertTrue(BlurToolsSupport.samePixels(main.loadEditedBitmap(false), image))

        val mosaic = openMosaic(main, final)
        val root = mosaic.requireView()
        root.findViewById<View>(R.id.linearGallery).performClick()
        pickThree(main)
        val area = root.findViewById<View>(R.id.relativeMain)
        // Renders the whole relativeMain area, which holds both the tiles and the photo above
        // them.
        val shown = BlurToolsSupport.render(area)
        val counts = tiles(shown)
        // All three picked colours must appear as tiles.
        assertEquals(3, counts.size)
        // More than half of the 8 scanned rows must be exact tile colours; with a width of 320
        // that is over 1280 pixels.
        assertTrue(counts.values.sum() > shown.width * 8 / 2)
        // The photo is shown at alpha 0.8, which is what lets the tiles show through it.
        assertEquals(0.8f, root.findViewById<View>(R.id.imageViewMain).alpha)
        AppTestSupport.screenshot(main, "mosaic")

        root.findViewById<View>(R.id.cardViewNext).performClick()
        await<FinalFragment>(main)
        val result = main.loadEditedBitmap(false)!!
        // The returned picture has the height of the whole area, not of the 80-pixel strip.
        assertEquals(area.height, result.height)
        assertEquals(3, tiles(result).size)
        // Through the photo: 80 % white over a tile, so each channel is 204 or 255 (tile edges aside).
        val blended = (0 until result.width).map { result.getPixel(it, result.height / 2) }.count { pixel ->
            val channels = listOf(Color.red(pixel), Color.green(pixel), Color.blue(pixel))
            // A channel of 204 comes from 80 % white over a 0 channel and 255 from white over a
            // 255 channel; at least one channel near 204 rules out plain white.
            channels.all { it in 200..208 || it >= 251 } && channels.any { it <= 208 }
        }
        // More than half of the middle row must be such blends; the count is put in the message.
        assertTrue("blended $blended", blended > result.width / 2)
    }
}
