/*
 * Turns taps on a blocked-user row into a confirm dialog and, on confirmation, removes that user
 * from the fragment's list. onUnblockClick maps the user back to its index and reuses onItemClick,
 * so both paths share one dialog. UnblockCallback keeps the position captured when the dialog
 * opened.
 */
package app.blockedusers

import app.editor.support.AppUtils
import app.callback.BooleanCallback
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.BlockedUser
import com.callavex.princess.fashion.dress.montage.editor.ui.profile.BlockedUserFragment

class BlockedUserClickListener(private val fragment: BlockedUserFragment) : listeners.ItemClickListener {

    override fun onItemClick(position: Int) {
        AppUtils.showConfirmDialog(
            fragment.requireContext(),
            message = fragment.getString(R.string.alert_dialog_blocked, fragment.blockedUsers[position].fullName),
            callback = UnblockCallback(fragment, position)
        )
    }

    override fun onUnblockClick(user: BlockedUser) {
        onItemClick(fragment.blockedUsers.indexOf(user))
    }

    class UnblockCallback(
        private val fragment: BlockedUserFragment,
        private val position: Int
    ) : BooleanCallback {
        override fun onResult(isBlocked: Boolean) {
            try {
                if (isBlocked && !fragment.blockedUsers.isEmpty()) {
                    // Both ids must be non-null. A null id throws here, the catch below logs it,
                    // and the row stays in the list because removal comes after this point.
                    val blockedId = fragment.blockedUsers[position].blockedId!!
                    val userId = fragment.blockedUsers[position].userId!!
                    BlockedUserFragment.blockUser(fragment, blockedId, userId)
                    (fragment.blockedUsers as ArrayList<BlockedUser>).remove(fragment.blockedUsers[position])
                    fragment.adapter?.notifyItemRemoved(position)
                    // Rows after the removed one shift up by one, so their bound positions are
                    // refreshed; removing index 2 of 5 leaves 4 items and rebinds indexes 2 to 3.
                    fragment.adapter?.let { it.notifyItemRangeChanged(position, it.itemCount) }
                    if (fragment.blockedUsers.isEmpty()) {
                        BlockedUserFragment.updateEmptyState(fragment, false)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }
}
