/*
 * Button handler for a DialogInterface dialog: it always dismisses, then reports true when action
 * is 0 and false for any other value.
 */
package app.editor.support

import android.content.DialogInterface
import app.callback.BooleanCallback

class DialogResultListener(val callback: BooleanCallback?, val action: Int) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (action == 0) {
            dialog.dismiss()
            callback?.onResult(true)
        } else {
            dialog.dismiss()
            callback?.onResult(false)
        }
    }
}
