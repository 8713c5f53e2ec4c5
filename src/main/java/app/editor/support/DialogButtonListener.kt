/*
 * Click handler that dismisses a dialog and reports a boolean to a callback, with the action code
 * choosing the value and the order of those two steps. Codes 0, 1, PRIVACY_DISAGREE and
 * REWARDED_CANCEL report false, while PRIVACY_AGREE and any unlisted code report true. The two
 * constructors differ only in parameter order and in the callback type they accept.
 */
package app.editor.support

import android.app.Dialog
import android.view.View
import app.bottomsheet.ChoiceCallback
import app.callback.BooleanCallback

class DialogButtonListener : View.OnClickListener {
    val dialog: Dialog
    val action: Int
    val callback: BooleanCallback?

    private companion object {
        private const val PRIVACY_AGREE = 2
        private const val PRIVACY_DISAGREE = 3
        private const val REWARDED_CANCEL = 4
    }

    override fun onClick(v: View) {
        when (action) {
            0, 1 -> {
                dialog.dismiss()
                callback?.onResult(false)
            }

            // In both privacy branches the callback runs before the dismiss, and the !! makes a
            // null callback throw here.
            PRIVACY_AGREE -> {
                callback!!.onResult(true)
                dialog.dismiss()
            }

            PRIVACY_DISAGREE -> {
                callback!!.onResult(false)
                dialog.dismiss()
            }

            REWARDED_CANCEL -> {
                // The dismiss is guarded by isShowing only in this branch and the default branch.
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                callback?.onResult(false)
            }

            else -> {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                callback?.onResult(true)
            }
        }
    }

    constructor(callback: ChoiceCallback?, dialog: Dialog, action: Int) {
        this.callback = callback
        this.dialog = dialog
        this.action = action
    }

    constructor(dialog: Dialog, callback: BooleanCallback?, action: Int) {
        this.dialog = dialog
        this.callback = callback
        this.action = action
    }
}
