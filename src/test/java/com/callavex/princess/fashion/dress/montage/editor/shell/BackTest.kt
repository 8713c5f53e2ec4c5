/*
 * Checks back presses in two places. On the final editor screen, a confirm dialog guards the
 * edited bitmap: No stays and Yes returns Home. On Home's selection tab, an exit dialog guards
 * leaving, and its action button finishes the activity.
 */
package com.callavex.princess.fashion.dress.montage.editor.shell

import android.content.DialogInterface
import android.graphics.Bitmap
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackTest {
    /**
     * Back on the final editor screen asks before losing the work (No stays, Yes leaves it); back on
     * Home's selection tab asks before leaving the app, and Exit closes it.
     */
    @Test
    fun backAsksBeforeLosingTheCreationAndBeforeLeavingTheApp() {
        val main = Shell.startMain()
        // The final screen is given an edited bitmap before navigating there, and 1000 ms of
        // looper time lets the navigation settle.
        main.setEditedBitmap(Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888))
        main.navController!!.navigate(R.id.finalFragment)
        idle(1000)

        @Suppress("DEPRECATION") main.onBackPressed()
        val confirm = Shell.dialog() as AlertDialog
        assertEquals(main.getString(R.string.go_back_lose_progress), confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button keeps the user on finalFragment.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(R.id.finalFragment, main.navController!!.currentDestination!!.id)
        @Suppress("DEPRECATION") main.onBackPressed()
        (Shell.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(R.id.homeFragment, main.navController!!.currentDestination!!.id)
        // Going back to Home must not finish the activity. Only the exit dialog does that.
        assertFalse(main.isFinishing)

        @Suppress("DEPRECATION") main.onBackPressed()
        val exit = Shell.dialog()
        assertEquals(main.getString(R.string.exit_q), exit.findViewById<TextView>(R.id.textViewTitle).text.toString())
        // The exit dialog's action button finishes the activity.
        Shell.click(exit, R.id.buttonAction)
        assertTrue(main.isFinishing)
    }
}
