/*
 * Follows an art effect from the effect list to the result returned to FinalFragment. The test
 * checks the effects from getArtEffects.php, their thumbnails and the lock on the fourth effect.
 * It unlocks that effect through the rewarded dialog and waits for the applied flag, then checks
 * the single POST request sent for the effect. After Next, it measures the bitmap returned to
 * FinalFragment by its size and by its red and blue areas.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.count
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.ralroLin.RalroLinFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ArtFilterTest {
    /** The colours of art_filters/art_candy, art_mosaic, art_udnie and art_starry_night.png. */
    private val thumbnails = listOf(Color.rgb(109, 76, 65), Color.rgb(0, 172, 193), Color.rgb(251, 140, 0), Color.rgb(142, 36, 170))

    @Test
    fun listsTheEffectsUnlocksOneSendsItShowsAndHandsBackTheResult() {
        val main = ArtToolsSupport.startMain()
        // A red top half and a blue bottom half let the result's pixels be checked region by
        // region after scaling.
        val final = ArtToolsSupport.openFinal(main, ArtToolsSupport.image(top = Color.RED, bottom = Color.BLUE))
        final.binding!!.linearOilPaint.performClick()
        val art = await<RalroLinFragment>(main)
        val list = art.binding!!.filtersRecyclerView
        assertTrue(AppTestSupport.waitFor { list.adapter?.itemCount == 4 })
        // Gives the list time to bind its rows before they are read.
        AppTestSupport.idle(300)
        // getArtEffects.php's effects, each with the thumbnail from the downloaded art_filters files
        assertEquals(listOf("art_candy.png", "art_mosaic.png", "art_udnie.png", "art_starry_night.png"),
            art.artEffects!!.map { it.artType!!.substringAfterLast('/') })
        // Compares the colours read from the bound rows with the expected list, in order.
        assertTrue(AppTestSupport.waitFor { ArtToolsSupport.thumbnails(list) == thumbnails })
        // Adapter position 3 is the fourth effect, art_starry_night, which starts locked.
        val locked = list.findViewHolderForAdapterPosition(3)!!.itemView
        assertEquals(View.VISIBLE, locked.findViewById<View>(R.id.relativeLocked).visibility)

        // the locked effect: dialog 1989, the rewarded ad unlocks it and it is sent to the art stand-in
        val before = AppTestSupport.server.received().size
        locked.findViewById<View>(R.id.imageView).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.cardViewWatch).performClick()
        assertTrue(AppTestSupport.waitFor { art.applied })
        val sent = AppTestSupport.server.received().drop(before).filter { it.path.startsWith("/art/") }
        // Exactly one POST went to the art endpoints, and it is the starry-night stylize request.
        assertEquals(listOf("/art/starry-night/stylize"), sent.filter { it.method == "POST" }.map { it.path })
        // The image view shows the very bitmap held in resultBitmap, not a copy.
        assertSame(art.resultBitmap, (art.binding!!.imageViewArt.drawable as BitmapDrawable).bitmap)
        AppTestSupport.idle(200)
        // After the unlock, the lock overlay on the fourth row is hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.relativeLocked).visibility)
        // Closes the loading dialog so that Next can be reached.
        art.loadingDialog!!.findViewById<View>(R.id.cardViewOk).performClick()

        art.binding!!.cardViewNext.performClick()
        val result = ArtToolsSupport.backOnFinal(main)
        // 200x300 scaled so the long side is 960; the 30 rows added above the upload are cut off again
        assertEquals(640, result.width)
        assertEquals(960, result.height)
        // The 300-pixel long side is scaled by 960/300 = 3.2, so the source's midline at row 150
        // lands at row 480. Rows 0 to 477 must be red within tolerance 4, which is 640 × 478 =
        // 305,920 pixels. Rows 478 to 481 are left out, around the blended edge.
        assertEquals(640 * 478, count(result, Color.RED, 0, 0, 640, 478, tolerance = 4))
        // The blue bottom is checked from row 482 down to 960, again 478 rows of 640 pixels.
        assertEquals(640 * 478, count(result, Color.BLUE, 0, 482, 640, 960, tolerance = 4))
    }
}
