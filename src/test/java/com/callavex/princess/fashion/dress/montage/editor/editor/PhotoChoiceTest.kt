/*
 * Checks how the selection screen leads into the editor. In the first test the gallery card asks
 * for the camera permission through TedPermissionActivity. After the grant, the cropper's answer
 * opens InitialFragment on a cropped file in the cache directory. The second test reads the
 * CropImageOptions each card sends and requires the camera card to ask only for the camera and the
 * gallery card only for the gallery.
 */
package com.callavex.princess.fashion.dress.montage.editor.editor

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import app.feed.SelectionFragment
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageOptions
import com.gun0912.tedpermission.normal.TedPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A photo chosen on the selection screen, through the permission and the cropper, opens the editor; each card asks the cropper for its source. */
@RunWith(RobolectricTestRunner::class)
class PhotoChoiceTest {
    @Test
    fun galleryCardPermissionAndCropOpenTheEditorWithTheCroppedFile() {
        // The app starts without permissions granted, so the gallery card has to go through the
        // permission request.
        val main = EditorFlow.startMain(grant = false)
        val app = RuntimeEnvironment.getApplication()
        val home = EditorFlow.current(main) as HomeFragment
        val selection = home.childFragmentManager.findFragmentById(R.id.frameLayout) as SelectionFragment
        // Drains the activities started during launch, so the next one read is the one the card
        // click starts.
        while (shadowOf(app).nextStartedActivity != null) Unit

        // Gallery card: the permission is asked and allowed.
        selection.binding.secondCard.performClick()
        val ask = shadowOf(app).nextStartedActivity
        // The card's first started activity must be the permission screen, not the cropper.
        assertEquals(TedPermissionActivity::class.java.name, ask.component?.className)
        val permissions = Robolectric.buildActivity(TedPermissionActivity::class.java, ask).setup().get()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The grant is applied to the app first and then reported to the permission activity, with
        // the camera permission as granted.
        permissions.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()

        // The cropper opens for a result; it answers with the cropped picture as its own file provider names it.
        EditorFlow.crop(main, EditorFlow.photo("cropped.png"))

        assertTrue(waitFor { (EditorFlow.current(main) as? InitialFragment)?.zoomView != null })
        val editor = EditorFlow.current(main) as InitialFragment
        val shown = editor.zoomView!!.bitmapCreate!!
        // The shown bitmap is 40 wide, with red at x 5 and blue at x 35, so the left and right
        // halves of the test photo survive the crop.
        assertEquals(40, shown.width)
        assertEquals(Color.RED, shown.getPixel(5, 30))
        assertEquals(Color.BLUE, shown.getPixel(35, 30))
        // The editor's filePath points into the app cache, where the cropped copy is written.
        assertTrue(editor.filePath!!.startsWith(app.cacheDir.path))
    }

    @Test
    fun theCameraCardAsksTheCropperForTheCameraTheGalleryCardForTheGallery() {
        val main = EditorFlow.startMain()
        val selection = (EditorFlow.current(main) as HomeFragment).childFragmentManager.findFragmentById(R.id.frameLayout) as SelectionFragment
        // Clicks a card and reads the options from the next activity started for a result, through
        // the cropper's extra bundle.
        fun options(card: View): CropImageOptions {
            card.performClick()
            idle()
            val intent = shadowOf(main).nextStartedActivityForResult.intent
            return intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)!!.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS)!!
        }
        val camera = options(selection.binding.firstCard)
        // The camera card enables only the camera source and the gallery card only the gallery
        // source.
        assertTrue(camera.imageSourceIncludeCamera)
        assertFalse(camera.imageSourceIncludeGallery)
        val gallery = options(selection.binding.secondCard)
        assertTrue(gallery.imageSourceIncludeGallery)
        assertFalse(gallery.imageSourceIncludeCamera)
    }
}
