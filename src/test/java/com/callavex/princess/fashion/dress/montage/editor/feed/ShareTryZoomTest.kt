/*
 * Drives three actions on one feed row: share, try it, and image gestures. The post is created
 * with a try link before launch, the test signs in, and the same row binding serves every step.
 * Touches are built with MotionEvent.obtain and sent straight to the image view, with explicit
 * down and event times so the gesture detectors see real timing. Started activities are read from
 * the activity shadow, which hands each one out only once.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.feed2.PostAdapter
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.holderAt
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.indexOf
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.latestDialog
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.launchMain
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.openFeed
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.pressDialogButton
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.requests
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.signIn
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Share a post's image, try its app, zoom its image. */
@RunWith(RobolectricTestRunner::class)
class ShareTryZoomTest {
    /**
     * Builds one event covering all given pointers, with pointer ids equal to their index,
     * dispatches it, then recycles it. For pointer actions, action can carry the pointer index in
     * the bits above ACTION_POINTER_INDEX_SHIFT.
     */
    private fun touch(view: View, action: Int, vararg points: Pair<Float, Float>, down: Long, at: Long) {
        val props = Array(points.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(points.size) { MotionEvent.PointerCoords().apply { x = points[it].first; y = points[it].second; pressure = 1f; size = 1f } }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, and
        // deviceId, edgeFlags, source and flags all 0.
        val event = MotionEvent.obtain(down, at, action, points.size, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    @Test
    fun shareTryItAndZoom() {
        FeedSteps.post(FeedSteps.otherUser("feed-share-author", "Share Author"), "share me", "https://example.org/try")
        val main = launchMain()
        signIn(main, "feed-share")
        val all = openFeed(main).allPostFragment!!
        val index = indexOf(all.posts, "share me")
        val post = all.posts[index] as AllPostModel
        val row = (holderAt(all.binding.recyclerView, index) as PostAdapter.PostHolder).binding

        // Share: the post image is fetched and handed on as a FileProvider stream.
        row.imageViewShare.performClick()
        var chooser: Intent? = null
        // Share fetches the image asynchronously, so the loop polls. It also keeps the intent,
        // because nextStartedActivity returns each intent only once.
        assertTrue(waitFor { shadowOf(main).nextStartedActivity?.also { chooser = it } != null })
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val send = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The stream must come from the app's own FileProvider authority, its package name plus
        // ".provider". Decoding it proves the shared file exists and holds an image.
        assertEquals(main.packageName + ".provider", stream.authority)
        assertNotNull(main.contentResolver.openInputStream(stream)!!.use { android.graphics.BitmapFactory.decodeStream(it) })

        // Try it: the app dialog, then the post's app link.
        row.textViewTryIt.performClick()
        idle()
        assertEquals("Open Feed Test App to try it?", latestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // Confirming the dialog starts the view intent for the post's try link.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.org/try", view.dataString)

        // Zoom: a pinch lifts the image over the window; a double tap likes the post.
        val image: ImageView = row.imageViewPost
        val decor = main.window.decorView as ViewGroup
        val children = decor.childCount
        val t = SystemClock.uptimeMillis()
        touch(image, MotionEvent.ACTION_DOWN, 100f to 100f, down = t, at = t)
        // A second finger goes down at pointer index 1, so ACTION_POINTER_DOWN is combined with 1
        // shifted into the index bits.
        touch(image, MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100f to 100f, 200f to 200f, down = t, at = t + 10)
        // The two fingers spread apart: about 141 px apart at the start, then about 354, then
        // about 537. A growing span is a pinch outward.
        touch(image, MotionEvent.ACTION_MOVE, 50f to 50f, 300f to 300f, down = t, at = t + 60)
        touch(image, MotionEvent.ACTION_MOVE, 20f to 20f, 400f to 400f, down = t, at = t + 110)
        // During the pinch, a zoomed copy is added to the window's decor view.
        assertTrue(decor.childCount > children)
        touch(image, MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20f to 20f, 400f to 400f, down = t, at = t + 120)
        touch(image, MotionEvent.ACTION_UP, 20f to 20f, down = t, at = t + 130)
        // Running for 500 ms after release lets the zoomed copy be removed, so the child count
        // returns to where it started.
        idle(500)
        assertEquals(children, decor.childCount)

        // The taps start 500 ms later so they are not read as part of the pinch. The second tap
        // comes 120 ms after the first, which falls within the platform's double-tap timeout.
        val s = SystemClock.uptimeMillis() + 500
        touch(image, MotionEvent.ACTION_DOWN, 100f to 100f, down = s, at = s)
        touch(image, MotionEvent.ACTION_UP, 100f to 100f, down = s, at = s + 20)
        touch(image, MotionEvent.ACTION_DOWN, 100f to 100f, down = s + 120, at = s + 120)
        touch(image, MotionEvent.ACTION_UP, 100f to 100f, down = s + 120, at = s + 140)
        // The like request is sent asynchronously, so it is polled for by this post's id.
        assertTrue(waitFor { requests("add_remove_likes.php").any { it.params["post_id"] == post.postId } })
    }
}
