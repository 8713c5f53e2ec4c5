package com.callavex.princess.fashion.dress.montage.editor.shell

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.callavex.princess.fashion.dress.montage.editor.AppTestSupport
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.PrefsStore

/** Steps the shell tests share: the started main screen, Home, the dialog on top, a signed-in user. */
object Shell {
    /** The process start, then MainActivity as the splash opens it. */
    fun startMain(): MainActivity {
        AppTestSupport.startProcess()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppTestSupport.idle(1000)
        return main
    }

    fun home(main: MainActivity): HomeFragment {
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment as HomeFragment
    }

    /** The intent the activity started for a result (the sign-in screens), past plain starts. */
    fun startedForResult(activity: Activity): Intent =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.first { it.requestCode >= 0 }.intent

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** The text of the last toast (AppUtils.showToast puts it in toast_layout's textView). */
    fun toast(): String = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textView).text.toString()

    fun click(dialog: Dialog, id: Int) = dialog.findViewById<View>(id).performClick()

    /** A social id of its own for each test (the server keeps its users across tests). */
    fun socialId(name: String) = "$name-${System.nanoTime()}"

    /** A Google id token (JWT) for the given account, as Google hands it to the app. */
    fun idToken(sub: String, name: String, email: String): String {
        val payload = """{"sub":"$sub","name":"$name","email":"$email"}""".toByteArray()
        return "e30." + Base64.encodeToString(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP) + ".sig"
    }

    /**
     * A user known to the server (login.php's store) and stored as the app stores it after login.php, with
     * the given number of uploads made.
     */
    fun signedInUser(name: String, uploads: Int = 0): Map<String, Any> {
        val store = AppTestSupport.server.store()
        val social = socialId(name)
        var user = store.login(mapOf("social_id" to social, "full_name" to name, "type" to "1"))["UserData"] as Map<*, *>
        repeat(uploads) { store.upload(user["uid"] as String, "old.png", byteArrayOf(1, 2, 3)) }
        user = store.login(mapOf("social_id" to social))["UserData"] as Map<*, *>
        PrefsStore.putValue("type_string", "user", Gson().toJson(user))
        @Suppress("UNCHECKED_CAST")
        return user as Map<String, Any>
    }
}
