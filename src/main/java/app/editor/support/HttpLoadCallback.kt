package app.editor.support

import app.callback.BooleanCallback
import com.squareup.picasso.Callback

/**
 * Hands the outcome of a Picasso load to callback: true when the image is shown, false on error.
 */
class HttpLoadCallback(private val callback: BooleanCallback?) : Callback {
    override fun onSuccess() {
        callback?.onResult(true)
    }

    override fun onError(e: Exception?) {
        callback?.onResult(false)
    }
}
