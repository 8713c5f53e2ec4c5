/*
 * Robolectric tests that drive the feed screens through their real views and check the outcomes:
 * view visibility and text, toasts, Home's mode, and the requests the local server recorded. Most
 * tests start the process with launchMain and sign in under a distinct tag, so each test gets its
 * own account. Posts are put straight into the server store with FeedSteps.post, so a page only
 * shows them after it reloads. Server calls finish asynchronously, so model fields and request
 * counts are polled with waitFor, while view changes made by a click are asserted at once. Request
 * counts are taken just before an action and compared after it, which keeps earlier requests in
 * the same run out of the check.
 */
package com.callavex.princess.fashion.dress.montage.editor.feed

import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.blockedusers.ProfileFragment
import app.bottomsheet.UploadSheetFragment
import app.editor.support.AppUtils
import app.feed.PostFragment
import app.feed2.MyPostAdapter
import app.feed2.PostAdapter
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.holderAt
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.home
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.indexOf
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.lastToast
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.latestDialog
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.launchMain
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.myPosts
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.openFeed
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.pickPopupItem
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.pressDialogButton
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.requests
import com.callavex.princess.fashion.dress.montage.editor.feed.FeedSteps.signIn
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import com.callavex.princess.fashion.dress.montage.editor.utils.views.ExpandableTextView
import config.AdConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The rules and error paths the feed's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class FeedRulesTest {
    /**
     * A 20x30 PNG in the app's pictures folder becomes row 0 of the profile grid. Tapping it opens
     * the upload sheet, and uploading with a description must turn Home to the feed with the new
     * post on the my-posts page.
     */
    @Test
    fun uploadOfASavedCreationLandsOnMyPosts() {
        val main = launchMain()
        File(AppUtils.getAppPicturesFolder(main), "creation_1.png").outputStream().use {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        signIn(main, "feed-upload")
        home(main).binding.imageViewProfile.performClick()
        idle()
        val profile = home(main).currentFragment as ProfileFragment
        holderAt(profile.binding.recyclerView, 0).itemView.findViewById<View>(R.id.imageView).performClick()
        idle()
        // The upload sheet is looked up among the activity's fragments, not among Home's child
        // fragments.
        val sheet = main.supportFragmentManager.fragments.first { it is UploadSheetFragment } as UploadSheetFragment
        sheet.requireView().findViewById<EditText>(R.id.editTextDescription).setText("uploaded creation")
        sheet.requireView().findViewById<View>(R.id.linearUpload).performClick()

        // Home turns to the feed with my posts in front, which lists the new post.
        assertTrue(waitFor { home(main).mode == HomeFragment.FEED_MENU_ITEM })
        idle()
        val feed = home(main).currentFragment as PostFragment
        // Pager item 0 is the my-posts page, the same tab that myPosts selects with getTabAt(0).
        assertEquals(0, feed.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pager).currentItem)
        val mine = feed.adapter.myPostFragment!!
        // The list only fills after the upload's server calls return, so the check polls instead
        // of reading once.
        assertTrue(waitFor { indexOf(mine.posts, "uploaded creation") >= 0 })
    }

    /**
     * A long press on a saved creation opens the gallery dialog. Share must start an activity
     * carrying the remote-config app_link. Upload must wait for a confirmation, then send
     * add_post.php for the signed-in user and toast post_added.
     */
    @Test
    fun galleryDialogSharesTheAppAndUploadsAfterConfirmation() {
        val main = launchMain()
        File(AppUtils.getAppPicturesFolder(main), "creation_1.png").outputStream().use {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val user = signIn(main, "feed-gallery-dialog")
        home(main).binding.imageViewProfile.performClick()
        idle()
        val profile = home(main).currentFragment as ProfileFragment
        holderAt(profile.binding.recyclerView, 0).itemView.findViewById<View>(R.id.imageView).performLongClick()
        idle()
        val dialog = latestDialog()
        dialog.findViewById<View>(R.id.img_share).performClick()
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so the
        // text is read from that inner intent.
        val share = shadowOf(main).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals(AppUtils.getRemoteConfigString("app_link"), share.getStringExtra(android.content.Intent.EXTRA_TEXT))

        val before = requests("add_post.php").size
        dialog.findViewById<View>(R.id.iv_upload).performClick()
        idle()
        // Nothing reaches add_post.php until the confirmation's positive button is pressed.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(waitFor { requests("add_post.php").size > before })
        // requests lists the oldest first, so last() is the call this upload made.
        assertEquals(user.uid, requests("add_post.php").last().params["user_id"])
        assertTrue(waitFor { lastToast() == main.getString(R.string.post_added) })
    }

    /**
     * With no posts, the empty card shows. With no saved creations, tapping it switches Home to
     * the selection tab. Later, the first like on one's own post shows the count.
     */
    @Test
    fun myPostsCreateCardAndFirstLikeShowsTheCount() {
        val main = launchMain()
        val user = signIn(main, "feed-myposts")
        openFeed(main)
        var mine = myPosts(main)
        // No posts yet: the create card, whose tap (no saved creations) opens the selection tab.
        assertEquals(View.VISIBLE, mine.binding!!.layoutNoData.linearLayout.visibility)
        mine.binding!!.layoutNoData.cardViewCreate.performClick()
        idle()
        assertEquals(HomeFragment.SELECTION_MENU_ITEM, home(main).mode)

        // The post is written to the server store behind the app's back, so the feed is reopened
        // and the page fetched again to load it.
        FeedSteps.post(user.uid!!, "my first")
        openFeed(main)
        mine = myPosts(main)
        val index = indexOf(mine.posts, "my first")
        val row = (holderAt(mine.binding!!.recyclerView, index) as MyPostAdapter.PostCardHolder).binding
        // At zero likes the count stays hidden.
        assertEquals(View.GONE, row.textViewLikeCount.visibility)
        row.imageViewLike.performClick()
        // These checks run right after the click with no idle, so the row has already moved from
        // hidden to "1 likes" before the server answers. The model's liked and postLikeCount
        // fields change later, hence the waitFor.
        assertEquals(View.VISIBLE, row.textViewLikeCount.visibility)
        assertEquals("1 likes", row.textViewLikeCount.text.toString())
        assertTrue(waitFor { (mine.posts[index] as MyPostModel).liked == 1 })
        assertEquals("1", (mine.posts[index] as MyPostModel).postLikeCount)
    }

    /**
     * A post by another user is liked and unliked from its grid popup. One of the signed-in user's
     * two posts is then deleted, and the test checks that the other stays and that exactly one
     * delete request is sent.
     */
    @Test
    fun gridCellsOpenThePopupThatLikesAndDeletesOncePerConfirmation() {
        val other = FeedSteps.otherUser("feed-grid-author", "Grid Author")
        FeedSteps.post(other, "grid other")
        val main = launchMain()
        val user = signIn(main, "feed-grid")
        FeedSteps.post(user.uid!!, "grid mine")
        FeedSteps.post(user.uid!!, "grid keep")
        val pages = openFeed(main)
        // Toggling the view makes the pages reload, so the next line waits until the list is no
        // longer a list layout and the refresh has ended.
        home(main).binding.imageViewChangeView.performClick()
        val all = pages.allPostFragment!!
        assertTrue(waitFor { all.postAdapter?.isListLayout == false && !all.binding.swipeRefreshLayout.isRefreshing })

        // The model is taken before the tap so that this same object can be polled for liked after
        // the server call.
        val other0 = all.posts[indexOf(all.posts, "grid other")] as AllPostModel
        (holderAt(all.binding.recyclerView, indexOf(all.posts, "grid other")) as PostAdapter.CompactPostHolder).binding.linearLayout.performClick()
        idle()
        val popup = latestDialog()
        popup.findViewById<View>(R.id.imageViewLike).performClick()
        assertEquals("1 likes", popup.findViewById<TextView>(R.id.textViewLikeCount).text.toString())
        assertTrue(waitFor { other0.liked == 1 })
        assertEquals(other0.postId, requests("add_remove_likes.php").last().params["post_id"])
        // Unliking the only like hides the count and still tells the server.
        val likes = requests("add_remove_likes.php").size
        popup.findViewById<View>(R.id.imageViewLike).performClick()
        assertEquals(View.GONE, popup.findViewById<View>(R.id.textViewLikeCount).visibility)
        assertTrue(waitFor { other0.liked == 0 })
        // The count was taken after the like and before the unlike, so the difference of one is
        // the unlike request alone.
        assertEquals(likes + 1, requests("add_remove_likes.php").size)
        popup.dismiss()

        val mine = myPosts(main)
        assertTrue(waitFor { mine.adapter != null })
        val before = requests("delete_post.php").size
        (holderAt(mine.binding!!.recyclerView, indexOf(mine.posts, "grid mine")) as MyPostAdapter.PostListHolder).binding.linearLayout.performClick()
        idle()
        latestDialog().findViewById<View>(R.id.imageViewDelete).performClick()
        idle()
        pressDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The wait needs both conditions: "grid mine" is gone and "grid keep" is still listed, so
        // the list was reloaded rather than emptied.
        assertTrue(waitFor { indexOf(mine.posts, "grid mine") < 0 && indexOf(mine.posts, "grid keep") >= 0 })
        // The extra second lets any duplicate delete request arrive before the count, so the count
        // of one is meaningful.
        idle(1000)
        assertEquals(1, requests("delete_post.php").size - before)
    }

    /**
     * Each way of refusing a report is tried on the user's own post, and at the end no request may
     * have reached addReportedPost.php.
     */
    @Test
    fun reportRefusalsSendNothing() {
        val main = launchMain()
        val user = signIn(main, "feed-refuse")
        FeedSteps.post(user.uid!!, "my own post")
        val all = openFeed(main).allPostFragment!!
        val before = requests("addReportedPost.php").size
        // The dialog is reopened through the row's more button and the popup menu item at entry.
        // Entry 0 and entry 1 lead to the two report dialogs used below.
        fun dialogFor(entry: Int): android.app.Dialog {
            (holderAt(all.binding.recyclerView, indexOf(all.posts, "my own post")) as PostAdapter.PostHolder).binding.imageViewMore.performClick()
            pickPopupItem(entry)
            return latestDialog()
        }
        // No reason chosen.
        var dialog = dialogFor(0)
        // With no radio button checked, the dialog only toasts provide_report_reason.
        dialog.findViewById<View>(R.id.buttonReport).performClick()
        assertEquals(main.getString(R.string.provide_report_reason), lastToast())
        // "Other" with an empty text.
        dialog.findViewById<View>(R.id.radioOther).performClick()
        // Choosing Other reveals the reason field. Pressing report while it is empty still only
        // toasts.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.linearReason).visibility)
        dialog.findViewById<View>(R.id.buttonReport).performClick()
        assertEquals(main.getString(R.string.provide_report_reason), lastToast())
        // "Other" with a text, on one's own post.
        dialog.findViewById<EditText>(R.id.reasonEdit).setText("mine")
        dialog.findViewById<View>(R.id.buttonReport).performClick()
        // With a reason typed, a report on one's own post is turned away with remove_post_now
        // instead of being sent.
        assertEquals(main.getString(R.string.remove_post_now), lastToast())
        dialog.dismiss()
        // A user report needs the written reason.
        dialog = dialogFor(1)
        dialog.findViewById<RadioGroup>(R.id.radioGroup).getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.buttonReport).performClick()
        assertEquals(main.getString(R.string.provide_report_reason), lastToast())
        idle()
        // The idle lets any queued request land, so an unchanged count proves that all five
        // refusals sent nothing.
        assertEquals(before, requests("addReportedPost.php").size)
    }

    /**
     * A native ad id of no-fill at launch puts a banner row into the all-posts list. Offline,
     * refreshing either page shows the try-again card, and on my posts a retry once online clears
     * it.
     */
    @Test
    fun offlineShowsTryAgainAndNoFillShowsBannerRows() {
        val author = FeedSteps.otherUser("feed-banner-author", "Banner Author")
        // Six posts by another author give the list enough rows for the banner to be placed.
        repeat(6) { FeedSteps.post(author, "banner post $it") }
        AppTestSupport.server.adSettings["native_ad_id"] = "no-fill"
        // AdConfig reads the id when the app starts, as the check on nativeId below shows. The
        // finally block restores the server's setting even if launching fails, so later launches
        // get the usual id.
        val main = try {
            launchMain()
        } finally {
            AppTestSupport.server.adSettings["native_ad_id"] = "ca-app-pub-3940256099942544/2247696110"
        }
        assertEquals("no-fill", AdConfig.nativeId)
        val all = openFeed(main).allPostFragment!!
        val banner = all.posts.indexOfFirst { it === AdConfig.placeholder }
        // The placeholder is found by identity and must sit four rows before the end, whatever the
        // list's length.
        assertEquals(all.posts.size - 4, banner)
        assertTrue(holderAt(all.binding.recyclerView, banner) is PostAdapter.BannerAdHolder)

        // Offline, a refresh shows the try-again card; on my posts its tap tries again once online.
        val connectivity = main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The live network info is kept so it can be put back after the offline checks.
        val online = connectivity.activeNetworkInfo
        // A null active network makes the app treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        all.onRefresh()
        assertEquals(View.VISIBLE, all.binding.layoutNoInternet.linearLayout.visibility)
        assertEquals(main.getString(R.string.no_internet), lastToast())
        val mine = myPosts(main)
        mine.onRefresh()
        assertEquals(View.VISIBLE, mine.binding!!.layoutNoInternet.linearLayout.visibility)
        shadowOf(connectivity).setActiveNetworkInfo(online)
        mine.binding!!.layoutNoInternet.cardViewTryAgain.performClick()
        assertEquals(View.GONE, mine.binding!!.layoutNoInternet.linearLayout.visibility)
        // This test never signs in, so the retried page ends on the login-first card, not on a
        // list.
        assertEquals(View.VISIBLE, mine.binding!!.layoutLoginFirst.linearLayout.visibility)
    }

    @Test
    fun emptyGalleryOpensTheCreationScreen() {
        val main = launchMain()
        // listFiles can return null, and the safe call skips the deletion in that case. Clearing
        // the folder leaves the profile grid empty.
        File(AppUtils.getAppPicturesFolder(main)).listFiles()?.forEach { it.delete() }
        home(main).binding.imageViewProfile.performClick()
        idle()
        val profile = home(main).currentFragment as ProfileFragment
        assertEquals(View.VISIBLE, profile.binding.linearNoDataFound.visibility)
        assertEquals(View.GONE, profile.binding.recyclerView.visibility)
        // The photo count reads "0", the list is hidden and the no-data view shows.
        assertEquals("0", profile.binding.textViewPhotos.text.toString())
        profile.binding.linearNoDataFound.performClick()
        idle()
        assertEquals(HomeFragment.SELECTION_MENU_ITEM, home(main).mode)
    }

    /**
     * With an empty native ad id both pages still finish loading. A delete's reload survives a
     * scroll in the middle of it. With no API client, refreshes stop their spinners and keep what
     * was shown.
     */
    @Test
    fun withoutANativeAdIdOrTheServerBothListsStopLoading() {
        val author = FeedSteps.otherUser("feed-noad-author", "No Ad Author")
        repeat(6) { FeedSteps.post(author, "no ad post $it") }
        val main = launchMain()
        val user = signIn(main, "feed-noad")
        FeedSteps.post(user.uid!!, "no ad mine")
        val all = openFeed(main).allPostFragment!!
        val mine = myPosts(main)
        // Both globals are saved together and restored in finally, so a failure here does not
        // leave later tests without an ad id or a client.
        val (nativeId, api) = AdConfig.nativeId to ApplicationClass.apiClient
        try {
            AdConfig.nativeId = ""
            all.onRefresh()
            mine.onRefresh()
            assertTrue(waitFor { !all.binding.swipeRefreshLayout.isRefreshing && !mine.binding!!.swipeRefreshLayout.isRefreshing })
            // Six author posts plus the user's own make at least 7 rows, so more than 6 means the
            // list loaded without any ad id.
            assertTrue(all.postAdapter!!.itemCount > 6)
            assertTrue(indexOf(mine.adapter!!.items!!, "no ad mine") >= 0)

            // a delete's reload empties the list: a scroll meanwhile binds no row of the old one
            holderAt(all.binding.recyclerView, 0)
            all.onPostDeleted()
            all.binding.recyclerView.scrollBy(0, 3000)
            // Waiting for the refresh to end shows that the reload finished after the scroll
            // without binding any stale row.
            assertTrue(waitFor { !all.binding.swipeRefreshLayout.isRefreshing })

            // no server to ask: the spinners stop, what was shown stays
            ApplicationClass.apiClient = null
            all.onRefresh()
            mine.onRefresh()
            assertTrue(waitFor { !all.binding.swipeRefreshLayout.isRefreshing && !mine.binding!!.swipeRefreshLayout.isRefreshing })
            // The progress bar is hidden even though no request could be made.
            assertEquals(View.GONE, all.binding.linearProgress.visibility)
        } finally {
            AdConfig.nativeId = nativeId
            ApplicationClass.apiClient = api
        }
    }

    /**
     * ExpandableTextView built from XML attributes trims its text at trimLength and expands on
     * tap.
     */
    @Test
    fun aDescriptionGivenInTheLayoutIsTrimmedAndATapShowsItWhole() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val description = "Dress up the princess. ".repeat(3)
        val attributes = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, description).addAttribute(R.attr.trimLength, "20").build()
        val view = ExpandableTextView(activity, attributes)
        // The text is "Dress up the princess. " three times, 69 characters. With trimLength 20 it
        // shows take(21), "Dress up the princess", followed by "...more", one character more than
        // trimLength.
        assertEquals(description.take(21) + "...more", view.text.toString())
        view.performClick()
        assertEquals(description, view.text.toString())
    }
}
