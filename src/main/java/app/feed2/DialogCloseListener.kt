package app.feed2

import android.app.Dialog
import android.view.View

/**
 * Closes the dialog it was built with. The type only tells the callers apart.
 */
class DialogCloseListener(private val dialog: Dialog, private val type: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
