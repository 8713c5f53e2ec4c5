/*
 * Starts the app the way a user would under Robolectric and checks that the splash screen leads to
 * MainActivity, whose navigation host then shows HomeFragment with mode 1.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui

import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import androidx.navigation.fragment.NavHostFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun splashLeadsToMainWithHomeOnTheSelectionTab() {
        AppTestSupport.startProcess()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idling 3500 ms runs the splash screen's pending work before its started activity is
        // read.
        idle(3500)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component?.className)

        // MainActivity is built from the intent the splash started, so it receives whatever that
        // intent carries.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        idle(1500)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The primary navigation fragment of the host is the screen it currently shows.
        val home = host.childFragmentManager.primaryNavigationFragment
        assertTrue(home is HomeFragment)
        assertEquals(1, (home as HomeFragment).mode)
        AppTestSupport.screenshot(main, "start")
    }
}
