/*
 * Checks the terms sheet the feed tab shows on a first visit. openFeed clicks the feed tab and
 * returns the sheet by tag, or null if none was added. The test uses two activities: the first
 * leaves through Exit, and the second accepts. The termsPref preference stored by Accept is what
 * stops the sheet from appearing on the next visit.
 */
package com.callavex.princess.fashion.dress.montage.editor.shell

import android.view.View
import app.bottomsheet.TermsSheetFragment
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import prefs.PrefsStore

@RunWith(RobolectricTestRunner::class)
class TermsSheetTest {
    /**
     * The nullable cast returns null when the click added no terms sheet.
     */
    private fun openFeed(main: MainActivity): TermsSheetFragment? {
        Shell.home(main).binding.imageViewFeed.performClick()
        idle()
        return main.supportFragmentManager.findFragmentByTag("TermsSheetFragment") as TermsSheetFragment?
    }

    /**
     * The first visit of the feed shows the terms sheet, which the back key doesn't close: Exit leaves
     * the app; Accept stores termsPref and closes it, and the next visit shows it no more.
     */
    @Test
    fun termsSheetExitLeavesAndAcceptIsStored() {
        val first = Shell.startMain()
        val exitSheet = openFeed(first)!!
        // A sheet that is not cancelable cannot be closed with the back key.
        assertFalse(exitSheet.isCancelable)
        exitSheet.requireView().findViewById<View>(R.id.linearExit).performClick()
        // Exit finishes the activity.
        assertTrue(first.isFinishing)

        // A new activity in the same process keeps the preferences; termsPref is still unset
        // because Exit did not store it.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1000)
        val sheet = openFeed(main)!!
        sheet.requireView().findViewById<View>(R.id.linearAccept).performClick()
        idle()
        assertEquals(true, PrefsStore.getValue("type_boolean", "termsPref", false))
        assertFalse(sheet.isAdded)

        // Leaves the feed tab so that the next feed click counts as a new visit.
        Shell.home(main).binding.imageViewSelection.performClick()
        idle()
        assertNull(openFeed(main))
    }
}
