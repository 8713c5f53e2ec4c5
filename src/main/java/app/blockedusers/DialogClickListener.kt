/*
 * Serves two unrelated screens through one click listener, and the constructor that built it
 * decides which. The ProfileFragment constructor carries a gallery position, an open dialog and an
 * action code: 0 selects the image and either passes it to MainActivity or holds it until login,
 * and 1 asks for delete confirmation. The MagicBrushFragment constructor fixes the action at 2.
 * That action either offers a locked brush through a rewarded video dialog or marks an unlocked
 * brush as selected.
 */
package app.blockedusers

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushCallback
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.magicBrush.MagicBrushFragment
import java.util.ConcurrentModificationException

class DialogClickListener : View.OnClickListener {

    /**
     * Fields are filled per constructor: fragment and adapter only by the brush constructor, view
     * and dialog only by the profile constructor.
     */
    private var fragment: MagicBrushFragment? = null
    private var adapter: MagicBrushFragment.BrushAdapter? = null
    private var position: Int = 0

    private var view: ProfileFragment? = null
    private var dialog: Dialog? = null
    private var action: Int = 0

    constructor(view: ProfileFragment, position: Int, dialog: Dialog, action: Int) {
        this.view = view
        this.dialog = dialog
        this.action = action
        this.position = position
    }


    constructor(position: Int, fragment: MagicBrushFragment, adapter: MagicBrushFragment.BrushAdapter) {
        this.fragment = fragment
        this.adapter = adapter
        this.action = 2
        this.position = position
    }

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                try {
                    view?.apply {
                        selectedImage = galleryList[position]
                        if (AppUtils.getUser() != null) (requireActivity() as? MainActivity)?.handleImageSelected(
                            selectedImage
                        )
                        else {
                            // pendingLogin records that selectedImage was chosen while signed out
                            // and was not yet handed to MainActivity.
                            pendingLogin = true
                            (requireActivity() as? MainActivity)?.showLoginOptions()
                        }
                    }
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                        AppUtils.showToast(view!!.requireActivity(), view!!.getString(R.string.something_went_wrong))
                    } catch (e: ConcurrentModificationException) {
                        e.printStackTrace()
                        return
                    }

                }

                // The dialog is dismissed whether the selection succeeded or failed. The one
                // exception is when showing the error toast threw a
                // ConcurrentModificationException, which returns before this point.
                try {
                    dialog!!.dismiss()
                } catch (e: ConcurrentModificationException) {
                    e.printStackTrace()
                }

            }
            1 -> {
                // OK hands off to DeleteCreationListener with the same position and dialog. Cancel
                // only dismisses the original dialog.
                AlertDialog.Builder(view!!.requireActivity()).setMessage(R.string.delete_like).setTitle(R.string.delete)
                    .setCancelable(true).setPositiveButton(
                        R.string.ok,
                        DeleteCreationListener(view!!, position, dialog!!)
                    ).setNegativeButton(R.string.cancel) { _, _ -> dialog!!.dismiss() }
                    .show()
            }
            else -> {
                // locked brushes are offered through a rewarded video first
                if (!AppUtils.isBrushUnlocked(position))
                    AppUtils.showRewardedVideoDialog(
                        fragment!!.requireActivity(),
                        1990,
                        fragment!!.brushImagePaths[position],
                        MagicBrushCallback(fragment!!, position)
                    )
                else {
                    // An unlocked brush becomes both the saved index and the adapter's selection,
                    // and redrawing every row lets the previously selected row update too.
                    fragment!!.savedIndex = position
                    adapter?.selectedPosition = position
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
