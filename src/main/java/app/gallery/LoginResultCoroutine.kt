package app.gallery

import app.editor.support.AppUtils
import prefs.PrefsStore
import com.google.gson.Gson
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.UserData
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlinx.coroutines.CoroutineScope

// Sends the login request; on success the user is stored in the preferences
// and the view model is told that the login succeeded.
internal class LoginResultCoroutine(
    @JvmField val params: HashMap<String, String>,
    @JvmField val activity: MainActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Null when apiClient is unset or nothing comes back; both show the generic error below.
        val data: UserData? = ApplicationClass.apiClient?.fetchUser(params)
        // Dismissed before any result handling, so it closes on success, failure and null alike.
        activity.dismissProgress()
        data?.let {
            if (AppUtils.isOne(it.responseCode)) {
                val welcomeMessage = activity.getString(R.string.message_login_success)
                AppUtils.showToast(activity, welcomeMessage)
                it.user?.let { user ->
                    if (ApplicationClass.settingsHelper != null) {
                        val userJson: String = Gson().toJson(user)
                        PrefsStore.putValue("type_string", "user", userJson)
                    }
                } ?: run {
                    // A success without a user stores an empty string, replacing any saved user.
                    if (ApplicationClass.settingsHelper != null) {
                        PrefsStore.putValue("type_string", "user", "")
                    }
                }
                activity.socialViewModel.loginState.value = true
            } else {
                val errMessage = AppUtils.orDefaultMessage(activity, it.responseMsg)
                activity.showError(errMessage)
            }
        } ?: activity.showError(activity.getString(R.string.something_went_wrong))
    }
}
