/*
 * Both overrides read dialog.cancelable each time they run, so the advertised action and its
 * handling follow whatever the dialog is set to at that moment.
 */
package app.bottomsheet

import android.os.Bundle
import android.view.View
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.callavex.princess.fashion.dress.montage.editor.ui.bottomsheets.SheetDialog

/**
 * An [androidx.core.view.AccessibilityDelegateCompat] that adds a dismiss action to the
 * bottom sheet, which cancels the associated [SheetDialog] when it is cancelable.
 */
class DismissAccessibilityDelegate(private val dialog: SheetDialog) : AccessibilityDelegateCompat() {

    override fun onInitializeAccessibilityNodeInfo(
            host: View, info: AccessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(host, info)

        // When the dialog is not cancelable, no dismiss action is added and the node reports
        // false, so services have nothing to offer.
        info.isDismissable = if (dialog.cancelable) {
            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
            true
        } else {
            false
        }
    }

    override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
        return if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && dialog.cancelable) {
            dialog.cancel()
            true
        } else {
            // Any other action, and a dismiss request while not cancelable, goes to the default
            // handling, whose result is returned unchanged.
            super.performAccessibilityAction(host, action, args)
        }
    }
}
