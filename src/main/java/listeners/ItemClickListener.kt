package listeners

import com.callavex.princess.fashion.dress.montage.editor.models.BlockedUser

/**
 * Item clicks of the list adapters (suits and backgrounds, filters, blocked users). Implementers
 * override the clicks their adapter sends.
 */
interface ItemClickListener {
    fun onItemClick(position: Int)

    fun onSuitClick(path: String) {}

    fun onBackgroundClick(path: String) {}

    fun onUnblockClick(user: BlockedUser) {}
}
