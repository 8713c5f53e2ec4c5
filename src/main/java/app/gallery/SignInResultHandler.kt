/*
 * Turns a Google sign-in activity result into a Firebase credential and hands it back to
 * MainActivity. When Firebase authentication completes, it builds a user model from the provider
 * entry chosen by loginType. It then sends that model's fields to the backend through
 * LoginResultCoroutine on the activity's lifecycleScope. Failure callbacks and unsuccessful tasks
 * end in the activity's showError message. It also sets the activity's showUploadOnDismiss flag
 * when a rewarded ad grants its reward.
 */
package app.gallery

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.FirebaseUserModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import kotlinx.coroutines.launch

/**
 * One object serving several callbacks for MainActivity: the sign-in activity result, sign-in task
 * completion, failures and earned rewards. loginType selects the provider entry: 1 google,
 * 2 facebook, 3 twitter.
 */
class SignInResultHandler(
    private val activity: MainActivity,
    private val loginType: Int
) : ActivityResultCallback<ActivityResult>,
    OnFailureListener,
    OnUserEarnedRewardListener,
    com.google.android.gms.tasks.OnCompleteListener<AuthResult> {

    override fun onActivityResult(result: ActivityResult) {
        val activityInstance = MainActivity.pendingFiles
        // A cancelled or non-OK result only dismisses the progress indicator, with no error shown.
        if (result == null || result.resultCode != Activity.RESULT_OK) {
            activity.dismissProgress()
        } else {
            val signInTask = GoogleSignIn.getSignedInAccountFromIntent(result.data)
            try {
                // getResult throws ApiException when Google sign-in failed; that case dismisses
                // progress and shows the generic error.
                val account = signInTask.getResult(ApiException::class.java)
                if (account == null) {
                    activity.showError(activity.getString(R.string.something_went_wrong))
                } else {
                    val authCredential = try {
                        // The account's ID token is the only input to the Google credential; the
                        // access token argument is null.
                        GoogleAuthProvider.getCredential(account.idToken, null)
                    } catch (e: Exception) {
                        activity.showError(activity.getString(R.string.something_went_wrong))
                        e.printStackTrace()
                        null
                    }
                    if (authCredential == null) {
                        activity.showError(activity.getString(R.string.something_went_wrong))
                    } else {
                        // The 1 passed with the credential is the Google login type, the same
                        // value loginType 1 uses in onComplete.
                        activity.signInWithCredential(authCredential, 1)
                    }
                }
            } catch (exception: ApiException) {
                activity.dismissProgress()
                activity.showError(activity.getString(R.string.something_went_wrong))
            }
        }
    }

    override fun onComplete(task: Task<AuthResult>) {
        val activityInstance = MainActivity.pendingFiles
        if (task.isSuccessful) {
            val firebaseUser: FirebaseUser? = ApplicationClass.auth?.currentUser
            // If Firebase reports success but there is no current user, nothing further happens.
            if (firebaseUser != null) {
                // Picks the first provider entry whose providerId contains the lowercased provider
                // name from resources. For loginType 2, that is the first entry containing the
                // lowercased facebook string. Any loginType outside 1 to 3 matches nothing.
                val profileInfo = firebaseUser.providerData.firstOrNull { info ->
                    when (loginType) {
                        1 -> info.providerId.contains(activity.getString(R.string.google).lowercase())
                        2 -> info.providerId.contains(activity.getString(R.string.facebook).lowercase())
                        3 -> info.providerId.contains(activity.getString(R.string.twitter).lowercase())
                        else -> false
                    }
                }?.let { profile ->
                    FirebaseUserModel(
                        firebaseUser.uid,
                        profile.displayName,
                        profile.email,
                        profile.photoUrl,
                        loginType
                    )
                }
                // Without an API client or a matching provider entry, no request is made.
                if (ApplicationClass.apiClient == null || profileInfo == null) {
                    activity.showError(activity.getString(R.string.something_went_wrong))
                    return
                }
                val requestBody = HashMap<String, String>().apply {
                    // A null uid, name or email is sent as an empty string. photoUrl goes through
                    // toString, so a missing photo is sent as the text null.
                    put("social_id", profileInfo.uid.orEmpty())
                    put("full_name", profileInfo.displayName.orEmpty())
                    // displayName fills both full_name and user_name.
                    put("user_name", profileInfo.displayName.orEmpty())
                    put("email", profileInfo.email.orEmpty())
                    put("type", profileInfo.loginType.toString())
                    put("image", profileInfo.photoUrl.toString())
                    put("fcm_code", activity.lastError)
                    put("app_name", activity.getString(R.string.app_name))
                }
                // Launching in the activity's lifecycleScope ties the request to the activity,
                // which cancels it when the activity is destroyed.
                activity.lifecycleScope.launch(block = LoginResultCoroutine(requestBody, activity))
            }
        } else {
            activity.showError(activity.getString(R.string.something_went_wrong))
        }
    }

    override fun onFailure(exception: Exception) {
        val activityInstance = MainActivity.pendingFiles
        // An exception with a null or empty localized message falls back to the generic error
        // text.
        val errorMessage = if (exception.localizedMessage.isNullOrEmpty()) {
            activity.getString(R.string.something_went_wrong)
        } else {
            exception.localizedMessage ?: return
        }
        activity.showError(errorMessage)
    }

    override fun onUserEarnedReward(it: RewardItem) {
        val activityInstance = MainActivity.pendingFiles
        activity.showUploadOnDismiss = true
    }
}
