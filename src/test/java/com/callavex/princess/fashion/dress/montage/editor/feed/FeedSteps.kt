package com.callavex.princess.fashion.dress.montage.editor.feed

import android.app.Dialog
import android.graphics.Bitmap
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.LoginBottomSheet
import app.editor.support.AppUtils
import app.feed.MyPostFragment
import app.feed.PostFragment
import app.feed2.PostPagerAdapter
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.idle
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport.waitFor
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.User
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import com.google.android.material.tabs.TabLayout
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.LocalServer

/** Steps the feed tests share: the app's start, its own sign-in, and posts other users put on the server. */
object FeedSteps {
    /** The process starts and MainActivity opens on Home. */
    fun launchMain(): MainActivity {
        AppTestSupport.startProcess()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle(1000)
        return main
    }

    fun home(main: MainActivity): HomeFragment {
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.fragments.first { it is HomeFragment } as HomeFragment
    }

    /**
     * Signs in as a user does: the login sheet, the consent box and the Twitter button. The stand-in
     * auth derives the account from the device id, so each tag is its own account.
     */
    fun signIn(main: MainActivity, tag: String, open: () -> Unit = { main.showLoginOptions() }): User {
        Settings.Secure.putString(main.contentResolver, Settings.Secure.ANDROID_ID, tag)
        open()
        idle(300)
        val sheet = main.supportFragmentManager.fragments.first { it is LoginBottomSheet } as LoginBottomSheet
        sheet.requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = true
        sheet.requireView().findViewById<View>(R.id.relativeTwitter).performClick()
        waitFor { AppUtils.getUser() != null }
        idle(500)
        return AppUtils.getUser()!!
    }

    /** A user of the server other than the one signed in, by social id; answers its uid. */
    fun otherUser(socialId: String, name: String): String {
        val reply = AppTestSupport.server.store().login(mapOf("social_id" to socialId, "full_name" to name))
        @Suppress("UNCHECKED_CAST")
        return (reply["UserData"] as Map<String, Any>)["uid"] as String
    }

    /** A post of user uid with a small PNG, as upload.php and add_post.php make it. */
    fun post(uid: String, description: String, appUrl: String = "https://example.org/app") {
        val store = AppTestSupport.server.store()
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        val name = store.upload(uid, "post.png", png)["ResponseMsg"] as String
        store.addPost(mapOf("user_id" to uid, "post_image_url" to name, "post_description" to description,
            "post_app_url" to appUrl, "app_name" to "Feed Test App"))
    }

    /** Home's feed tab, once the all-posts page shows its list. */
    fun openFeed(main: MainActivity): PostPagerAdapter {
        home(main).binding.imageViewFeed.performClick()
        idle()
        val pages = (home(main).currentFragment as PostFragment).adapter
        waitFor { pages.allPostFragment?.postAdapter != null && pages.allPostFragment!!.binding.swipeRefreshLayout.isRefreshing.not() }
        idle()
        return pages
    }

    /** The my-posts tab of the feed, chosen as a user does, once its page is done loading. */
    fun myPosts(main: MainActivity): MyPostFragment {
        val feed = home(main).currentFragment as PostFragment
        feed.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        val mine = feed.adapter.myPostFragment!!
        waitFor { !mine.binding!!.swipeRefreshLayout.isRefreshing }
        idle()
        return mine
    }

    /** The holder of the list's row at index, scrolled to and laid out. */
    fun holderAt(list: RecyclerView, index: Int): RecyclerView.ViewHolder {
        list.scrollToPosition(index)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(index)!!
    }

    /** The index of the post with this description among the page's items. */
    fun indexOf(items: List<Any?>, description: String): Int = items.indexOfFirst {
        (it as? AllPostModel)?.postDescription == description || (it as? MyPostModel)?.postDescription == description
    }

    /** Picks the item at position of the popup menu last shown. */
    fun pickPopupItem(position: Int) {
        val window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = window.contentView as? ListView ?: (window.contentView as ViewGroup).getChildAt(0) as ListView
        list.performItemClick(null, position, list.adapter.getItemId(position))
        idle()
    }

    /** Presses a button of the AlertDialog last shown. */
    fun pressDialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        idle()
    }

    /** The requests the server received for an endpoint, oldest first. */
    fun requests(path: String): List<LocalServer.Received> =
        AppTestSupport.server.received().filter { it.path.endsWith("/$path") }

    /** The text of the last toast (AppUtils.showToast puts it in its own toast layout). */
    fun lastToast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView)?.text?.toString()

    fun latestDialog(): Dialog = ShadowDialog.getLatestDialog().also { assertNotNull(it) }
}
