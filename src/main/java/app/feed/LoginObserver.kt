package app.feed

import android.view.View
import androidx.lifecycle.Observer

/**
 * Reloads my posts when the login state no longer matches the page: a login while the login card
 * is shown, or a logout while it is not. The state already shown when the observer is added
 * reloads nothing.
 */
class LoginObserver(private val fragment: MyPostFragment) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        if (!fragment.isAdded) return
        val showsLogin = fragment.binding!!.layoutLoginFirst.linearLayout.visibility == View.VISIBLE
        if (value == showsLogin) fragment.onRefresh()
    }
}
