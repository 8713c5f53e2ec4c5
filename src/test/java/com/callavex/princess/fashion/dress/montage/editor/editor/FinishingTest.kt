/*
 * Checks the editor's last two steps through the EditorFlow helpers, starting from a launched main
 * activity. The first test opens the final screen, adds a sticker and captures what the editor
 * view draws. It then presses next and requires the single file in the app pictures folder to
 * match that capture and to appear in the profile gallery. The second test checks that the
 * activity's edited bitmap reaches edited.png and is read back from there.
 */
package com.callavex.princess.fashion.dress.montage.editor.editor

import android.graphics.BitmapFactory
import app.blockedusers.ProfileFragment
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Jobs 4 and 5: the creation saved at the end, and the edited image handed on through edited.png. */
@RunWith(RobolectricTestRunner::class)
class FinishingTest {
    @Test
    fun nextSavesTheCompositeWithItsStickerAndTheProfileListsIt() {
        val main = EditorFlow.startMain()
        val final = EditorFlow.openFinal(main)
        EditorFlow.addSticker(final)
        // The capture is taken before next is pressed, so the saved file is compared with the
        // composite exactly as it was shown, sticker included.
        val shown = EditorFlow.draw(final.binding!!.photoEditorView)

        final.binding!!.cardViewNext.performClick()
        assertTrue(waitFor { EditorFlow.current(main) is HomeFragment })
        // single() fails on zero or on several files, so this also proves that exactly one
        // creation is written per save.
        val saved = File(AppUtils.getAppPicturesFolder(main)).listFiles()!!.single()
        // PDPSE_42.png matches, but PDPSE_.png or PDPSE_42.jpg does not, because at least one
        // digit and the png extension are required.
        assertTrue(saved.name.matches(Regex("PDPSE_\\d+\\.png")))
        assertTrue(BitmapFactory.decodeFile(saved.path).sameAs(shown))

        val home = EditorFlow.current(main) as HomeFragment
        // After saving, home must be in its profile mode, which is why frameLayout is expected to
        // hold a ProfileFragment.
        assertEquals(HomeFragment.PROFILE_MENU_ITEM, home.mode)
        val profile = home.childFragmentManager.findFragmentById(R.id.frameLayout) as ProfileFragment
        // The list must equal exactly one path, so a stale or duplicated entry also fails the
        // wait.
        assertTrue(waitFor { profile.galleryList == listOf(saved.path) })
    }

    @Test
    fun theEditedImageIsWrittenWhereItIsRead() {
        val main = EditorFlow.startMain()
        EditorFlow.openFinal(main)
        // The bitmap is read right after openFinal; the !! fails the test if the activity holds
        // none.
        val edited = main.editedBitmap!!
        val file = File(AppUtils.getPicturesDir(main), "edited.png")
        // The file is written after openFinal returns, hence the wait. The ?. covers decodeFile
        // returning null while the file is missing or not yet decodable.
        assertTrue(waitFor { file.exists() && BitmapFactory.decodeFile(file.path)?.sameAs(edited) == true })

        // with nothing in memory the activity reads it back from that file
        main.saveEditedBitmap(null, false)
        assertTrue(main.loadEditedBitmap(true)!!.sameAs(edited))
    }
}
