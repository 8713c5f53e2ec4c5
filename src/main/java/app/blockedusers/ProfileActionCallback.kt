package app.blockedusers

import app.callback.BooleanCallback

/**
 * The result of the profile's logout dialog: after a logout the screens that watch the login state
 * are told.
 */
class ProfileActionCallback(private val fragment: ProfileFragment) : BooleanCallback {
    override fun onResult(result: Boolean) {
        if (result && fragment.isAdded) {
            fragment.userViewModel.loginState.value = false
        }
    }
}
