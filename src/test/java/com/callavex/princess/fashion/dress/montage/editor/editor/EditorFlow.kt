package com.callavex.princess.fashion.dress.montage.editor.editor

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.editor.support.AppUtils
import app.feed.SelectionFragment
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.utils.getUriForFile
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Steps the editor tests share: the app's start with its downloads, the photo, the screens. */
object EditorFlow {
    /** The zips MainActivity downloads at its start (getFeatureFiles.php) for the editor screens. */
    val zips = listOf("suit_small.zip", "suit_large.zip", "background_small.zip", "background_large.zip", "emojis.zip", "fonts.zip")

    /** Starts the process and MainActivity, and waits until the start has downloaded the feature zips. */
    fun startMain(grant: Boolean = true): MainActivity {
        val app = AppTestSupport.startProcess()
        if (grant) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val ok = waitFor(20000) { zips.all { AppUtils.isFileDownloaded(main, it) } }
        assertTrue("feature zips downloaded: " + File(AppUtils.getDownloadsAppFolder(main)).list()?.toList(), ok)
        return main
    }

    fun current(main: MainActivity): Fragment? =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment

    /** A photo of 40x60 px: the left half red, the right half blue (or all of one colour). */
    fun photo(name: String = "photo.png", left: Int = Color.RED, right: Int = Color.BLUE): File {
        val bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)
        for (x in 0 until 40) for (y in 0 until 60) bitmap.setPixel(x, y, if (x < 20) left else right)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The selection screen's gallery card (permission held): the cropper answers with the photo, the editor opens. */
    fun openEditor(main: MainActivity, photo: File = photo()): InitialFragment {
        val home = current(main) as HomeFragment
        (home.childFragmentManager.findFragmentById(R.id.frameLayout) as SelectionFragment).binding.secondCard.performClick()
        idle()
        crop(main, photo)
        assertTrue("editor photo shown", waitFor { (current(main) as? InitialFragment)?.zoomView != null })
        return current(main) as InitialFragment
    }

    /** The cropper started for a result answers with the picture, through the cropper's own file provider. */
    fun crop(main: MainActivity, picture: File) {
        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals(CropImageActivity::class.java.name, crop.intent.component?.className)
        val rect = Rect(0, 0, 40, 60)
        val result = CropImage.ActivityResult(null, getUriForFile(main, picture), null, floatArrayOf(), rect, 0, rect, 1)
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        idle()
    }

    /** The editor's Next: the composite opens the final screen. */
    fun openFinal(main: MainActivity): FinalFragment {
        openEditor(main).binding!!.cardViewNext.performClick()
        assertTrue("final screen", waitFor { (current(main) as? FinalFragment)?.photoEditor != null })
        idle()
        return current(main) as FinalFragment
    }

    /** The first sticker of the sheet, put on the final screen. */
    fun addSticker(final: FinalFragment) {
        final.binding!!.linearSticker.performClick()
        idle()
        val grid = { final.bottomSheet!!.viewPager!!.getChildAt(0).findViewById<RecyclerView>(R.id.rvEmoji) }
        assertTrue("stickers listed", waitFor { grid().findViewHolderForAdapterPosition(0) != null })
        grid().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue("sticker shown", waitFor { FinalFragment.clipArts.isNotEmpty() && shown(FinalFragment.clipArts[0].image) != null })
        idle()
    }

    /** A finger gesture on the view: down at the first point, moves through the rest, up at the last (then each). */
    fun drag(view: View, vararg points: Pair<Float, Float>, each: () -> Unit = {}) {
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, i: Int) {
            val e = MotionEvent.obtain(t, t + i * 20L, action, points[i].first, points[i].second, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
            each()
        }
        send(MotionEvent.ACTION_DOWN, 0)
        for (i in 1 until points.size) send(MotionEvent.ACTION_MOVE, i)
        send(MotionEvent.ACTION_UP, points.size - 1)
    }

    fun tap(view: View) = drag(view, 1f to 1f)

    /** Two fingers on a horizontal line through (cx, cy), spread from one distance to another. */
    fun pinch(view: View, cx: Float, cy: Float, from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, count: Int, span: Float, dt: Long) {
            val props = Array(count) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(count) {
                MotionEvent.PointerCoords().apply { x = cx + (if (it == 0) -span else span) / 2; y = cy; pressure = 1f; size = 1f }
            }
            val e = MotionEvent.obtain(t, t + dt, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)
            view.dispatchTouchEvent(e)
            e.recycle()
        }
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        send(MotionEvent.ACTION_DOWN, 1, from, 0)
        send(MotionEvent.ACTION_POINTER_DOWN or second, 2, from, 10)
        for (i in 1..5) send(MotionEvent.ACTION_MOVE, 2, from + (to - from) * i / 5, 10 + i * 20L)
        send(MotionEvent.ACTION_POINTER_UP or second, 2, to, 200)
        send(MotionEvent.ACTION_UP, 1, to, 220)
    }

    /** The dialog on top, and a press on one of its buttons (AlertDialog of the platform or of appcompat). */
    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    fun press(dialog: Dialog, which: Int) {
        when (dialog) {
            is androidx.appcompat.app.AlertDialog -> dialog.getButton(which).performClick()
            is android.app.AlertDialog -> dialog.getButton(which).performClick()
        }
        idle()
    }

    /** The rewarded-video dialog's watch card (AppUtils.showRewardedVideoDialog). */
    fun watchVideo() {
        latestDialog().findViewById<View>(R.id.cardViewWatch).performClick()
        idle()
    }

    /** The text of the latest toast (AppUtils.showToast puts it in its own view). */
    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView)?.text?.toString()

    /** Draws a view into a bitmap of its size. */
    fun draw(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun shown(image: ImageView): Bitmap? = (image.drawable as? BitmapDrawable)?.bitmap
}
