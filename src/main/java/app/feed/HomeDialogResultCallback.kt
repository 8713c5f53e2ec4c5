/*
 * Logs out and sets the view model's loginState to false only when the result is true and the
 * fragment is still added.
 */
package app.feed

import app.editor.support.AppUtils
import app.callback.BooleanCallback
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment

class HomeDialogResultCallback(private val fragment: HomeFragment) : BooleanCallback {
    override fun onResult(result: Boolean) {
        if (result && fragment.isAdded) {
            AppUtils.logout(fragment.requireContext())
            fragment.userViewModel.loginState.value = false
        }
    }
}
