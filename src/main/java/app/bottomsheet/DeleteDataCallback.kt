/*
 * Handles the answer to the delete-data confirmation. A refusal is passed straight to the settings
 * sheet's shared callback as false. A confirmation sends the stored user's social id and user id
 * to the server's delete call on the IO dispatcher, then reports the server's verdict back on the
 * main thread.
 */
package app.bottomsheet

import androidx.lifecycle.lifecycleScope
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import app.callback.BooleanCallback
import app.editor.support.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteDataCallback(private val fragment: SettingsBottomSheet) : BooleanCallback {
    override fun onResult(success: Boolean) {
        if (!success) {
            SettingsBottomSheet.settingsCallback?.onResult(false)
        } else {
            // If there is no stored user, or either id is null or empty, the method returns
            // without calling settingsCallback at all.
            val user = AppUtils.getUser() ?: return
            val socialId = user.socialId
            val userId = user.uid
            if (!socialId.isNullOrEmpty() && !userId.isNullOrEmpty()) {
                // Runs in the sheet's lifecycleScope, so the request is cancelled if the sheet is
                // destroyed before it finishes and no result is reported.
                fragment.lifecycleScope.launch {
                    val map = HashMap<String, String>()
                    map["social_id"] = socialId
                    map["user_id"] = userId
                    // True is reported only when the server confirms the deletion; a failed or
                    // refused request is logged and reported as false.
                    var deleted = false
                    withContext(Dispatchers.IO) {
                        try {
                            val response = ApplicationClass.apiClient?.deleteData(map)
                            deleted = AppUtils.isOne(response?.responseCode)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // The result is handed to the callback only after the IO block has finished,
                    // and it runs on the main thread.
                    withContext(Dispatchers.Main) {
                        SettingsBottomSheet.settingsCallback?.onResult(deleted)
                    }
                }
            }
        }
    }
}
