/*
 * Checks the guard conditions of the oil-paint tool that FinalFragment opens. With no active
 * network the tool does not open, and a toast says so. Once online the tool opens, but Next
 * without an applied effect only shows a toast and keeps the tool on screen. The image saved as
 * edited must still equal the original.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.content.Context
import android.net.ConnectivityManager
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.tools.ArtToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.ralroLin.RalroLinFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArtFilterRulesTest {
    @Test
    fun theToolNeedsTheNetworkAndAnAppliedEffectBeforeNext() {
        val main = ArtToolsSupport.startMain()
        val image = ArtToolsSupport.image()
        // FinalFragment receives a mutable copy, keeping the original for the final comparison.
        val final = ArtToolsSupport.openFinal(main, image.copy(image.config!!, true))
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The current network info is saved so it can be restored after going offline.
        val network = connectivity.activeNetworkInfo

        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        final.binding!!.linearOilPaint.performClick()
        AppTestSupport.idle(200)
        assertEquals(main.getString(R.string.no_internet), ArtToolsSupport.lastToast())
        // Offline, the tool is not opened and FinalFragment stays current.
        assertTrue(ArtToolsSupport.current(main) is FinalFragment)

        shadowOf(connectivity).setActiveNetworkInfo(network)
        final.binding!!.linearOilPaint.performClick()
        val art = await<RalroLinFragment>(main)
        // The tool's effect list has loaded once it holds four items.
        assertTrue(AppTestSupport.waitFor { art.binding!!.filtersRecyclerView.adapter?.itemCount == 4 })
        // Next is pressed before any effect was applied.
        art.binding!!.cardViewNext.performClick()
        AppTestSupport.idle(200)
        assertEquals(main.getString(R.string.please_add_art), ArtToolsSupport.lastToast())
        assertTrue(ArtToolsSupport.current(main) is RalroLinFragment)
        // Nothing was applied, so the edited bitmap loaded back must still equal the original.
        assertTrue(ArtToolsSupport.same(main.loadEditedBitmap(false)!!, image))
    }
}
