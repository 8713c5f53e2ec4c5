/*
 * Checks the feature-file path that the main screen's start triggers. The start requests
 * getFeatureFiles.php, each of the nine zips it names is downloaded into the app's Downloads
 * folder, and the editor's category lists are built from those zips, unpacked and ordered by
 * number.
 */
package com.callavex.princess.fashion.dress.montage.editor.shell

import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeatureFilesTest {
    /**
     * The main screen's start asks getFeatureFiles.php, downloads each zip it names into the app's
     * Downloads folder, and the editor's lists come from those zips, unpacked and sorted by number.
     */
    @Test
    fun startDownloadsTheFeatureZipsAndTheEditorListsTheirFiles() {
        val main = Shell.startMain()
        // The request must carry this app's appName.
        assertTrue(AppTestSupport.server.received().any { it.path.endsWith("/getFeatureFiles.php") && it.params["appName"] == "princesssuit" })
        val folder = File(AppUtils.getDownloadsAppFolder(main))
        val zips = listOf("suit_small", "suit_large", "background_small", "background_large", "emojis", "brushes", "brushes_s", "art_filters", "fonts")
        // The downloads run in the background, so the test polls for up to 20000 ms until all nine
        // zip files exist.
        assertTrue(waitFor(20000) { zips.all { File(folder, "$it.zip").isFile } })

        // listCategoryFiles suspends, so runBlocking waits for its result. The expected names are
        // in ascending number order.
        val suits = runBlocking { AppUtils.listCategoryFiles(main, 1952) }
        assertEquals(listOf("suit_1.png", "suit_2.png", "suit_3.png", "suit_4.png"), suits.map { File(it).name })
        // Every listed file sits in a folder named after its zip and is not empty, which shows the
        // zip was unpacked.
        assertTrue(suits.all { File(it).parentFile == File(folder, "suit_small") && File(it).length() > 0 })
        assertEquals(listOf("font_1.ttf", "font_2.ttf"), runBlocking { AppUtils.listCategoryFiles(main, 1958) }.map { File(it).name })
    }
}
