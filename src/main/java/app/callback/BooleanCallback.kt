package app.callback

/**
 * A yes/no answer: dialogs, permission requests, image loads and ads report through it.
 */
fun interface BooleanCallback {
    fun onResult(result: Boolean)
}
