package app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass

/**
 * The login state shared by the screens of MainActivity (true after a login, false after a
 * logout), and the signed-in user's counts.
 */
class UserViewModel : ViewModel() {
    val loginState = MutableLiveData<Boolean>()

    /**
     * Upload and like counts from getTotalUploadCount, whose message reads "uploads#likes". A
     * failed request or an unreadable part counts 0.
     */
    suspend fun getUserStats(params: HashMap<String, String>): UserStats {
        val result = try {
            ApplicationClass.apiClient?.getTotalUploadCount(params)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val counts = result?.responseMsg?.split("#")
        return UserStats(
            counts?.getOrNull(0)?.toLongOrNull() ?: 0L,
            counts?.getOrNull(1)?.toLongOrNull() ?: 0L
        )
    }

    class UserStats(val uploadCount: Long, val likeCount: Long)
}
