/*
 * Serves as a base bottom sheet fragment whose dialog is always a SheetDialog built from the
 * fragment's context and theme; onCreateDialog is final, so subclasses cannot swap the dialog
 * type.
 */
package app.bottomsheet

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.bottomsheets.SheetDialog

open class SheetDialogFragment : BottomSheetDialogFragment() {

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context: Context = requireContext()
        return SheetDialog(context, theme)
    }
}
