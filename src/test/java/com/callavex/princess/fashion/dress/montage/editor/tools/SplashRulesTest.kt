/*
 * Checks how the splash tool treats a photo that carries a sticker, which FinalFragment flattens
 * into the stored picture once the user agrees. openSplashOverSticker adds an emoji sticker, opens
 * the tool, answers the flatten dialog with yes and waits until the splash view is laid out.
 * Leaving with back must restore the stored picture without the sticker while keeping the sticker
 * on the photo editor; applying must keep the flattened size and empty the clipArts and
 * stickerTexts lists.
 */
package com.callavex.princess.fashion.dress.montage.editor.tools

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import androidx.appcompat.app.AlertDialog
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.tools.BlurToolsSupport.await
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.splashEffect.SplashEffectFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** What a tool hands back when the photo carries stickers, which FinalFragment flattens into it before the tool opens. */
@RunWith(RobolectricTestRunner::class)
class SplashRulesTest {
    /** A sticker on the photo, then the splash tool: the user agrees to flatten the stickers. */
    private fun openSplashOverSticker(main: MainActivity, final: FinalFragment): SplashEffectFragment {
        final.onEmojiSelected("\u2764") // as the emoji sheet hands it over
        final.binding!!.linearSplash.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val splash = await<SplashEffectFragment>(main)
        // The splash view is used only once it has a width, so the tool has laid out its picture.
        assertTrue(AppTestSupport.waitFor { splash.binding!!.splashView.width > 0 })
        return splash
    }

    @Test
    fun backRestoresThePictureWithoutTheStickersAndApplyKeepsTheFlattenedResult() {
        val main = BlurToolsSupport.startMain()
        val image = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        val final = BlurToolsSupport.openFinal(main, image)

        var splash = openSplashOverSticker(main, final)
        // Once the tool is open, the stored picture already includes the sticker, so it differs
        // from the green image.
        val flattened = main.loadEditedBitmap(false)!!
        assertFalse(BlurToolsSupport.samePixels(flattened, image))
        splash.binding!!.imageViewBack.performClick()
        await<FinalFragment>(main)
        // Back restores the picture as it was before flattening.
        assertTrue(BlurToolsSupport.samePixels(main.loadEditedBitmap(false), image))
        // The sticker is still one added view on the photo editor, so it can be flattened again.
        assertEquals(1, final.photoEditor!!.addedViews.size)

        splash = openSplashOverSticker(main, final)
        // The size of the flattened picture, read before Next, to compare with the result.
        val size = main.loadEditedBitmap(false)!!.let { it.width to it.height }
        splash.binding!!.cardViewNext.performClick()
        await<FinalFragment>(main)
        val result = main.loadEditedBitmap(false)!!
        // Applying keeps the flattened picture's dimensions.
        assertEquals(size, result.width to result.height)
        // After applying, no clip art or sticker text is left in the companion lists.
        assertTrue(FinalFragment.clipArts.isEmpty() && FinalFragment.stickerTexts.isEmpty())
    }
}
