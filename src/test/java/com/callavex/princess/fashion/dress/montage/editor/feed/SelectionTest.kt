/*
 * Checks the selection tab shown at launch: a two-page slider that advances by itself, and a
 * two-card grid. Both send an ACTION_VIEW intent with the same app link. Robolectric's activity
 * shadow queues started activities, and nextStartedActivity takes one at a time, so each click is
 * followed by its own read.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.content.Intent
import android.view.View
import app.feed.SelectionFragment
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.home
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.launchMain
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The selection screen's app slider and marketing grid, from the shipped remote config. */
@RunWith(RobolectricTestRunner::class)
class SelectionTest {
    /**
     * The data string expected on both view intents.
     */
    private val appLink = "https://play.google.com/store/apps/details?id=com.callavex.princess.fashion.dress.montage.editor"

    @Test
    fun sliderScrollsAndBothListsOpenTheAppLink() {
        val main = launchMain()
        val selection = home(main).currentFragment as SelectionFragment
        val slider = selection.binding.viewPager
        assertEquals(2, slider.adapter!!.count)
        val shown = slider.currentItem
        // Running the looper for 3100 ms lets the slider's auto-advance fire once. The modulo
        // covers the wrap: with 2 pages, page 1 goes to 0.
        idle(3100)
        assertEquals((shown + 1) % 2, slider.currentItem)

        // findViewById returns the first cardView found among the slider's pages.
        slider.findViewById<View>(R.id.cardView).performClick()
        val fromSlider = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, fromSlider.action)
        assertEquals(appLink, fromSlider.dataString)

        // app_marketing_status is "on": the grid shows app_marketing's two cards.
        val grid = selection.binding.recyclerView
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(2, grid.adapter!!.itemCount)
        // The grid is measured and laid out at a width of 1080 so the RecyclerView creates its
        // child views. Without this, getChildAt(1) would have no child to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        grid.layout(0, 0, 1080, grid.measuredHeight)
        grid.getChildAt(1).performClick()
        val fromGrid = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, fromGrid.action)
        assertEquals(appLink, fromGrid.dataString)
    }
}
