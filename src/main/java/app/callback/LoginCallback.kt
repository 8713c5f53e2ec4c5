package app.callback

/**
 * The sign-in type picked on the login sheet: 0 none, 1 Google, 2 Facebook, 3 Twitter.
 */
interface LoginCallback {
    fun onLogin(type: Int)
}
