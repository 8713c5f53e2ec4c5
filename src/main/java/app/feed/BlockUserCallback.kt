/*
 * Switches the home fragment to tab 3 only for the exact message "from_block_user"; null, empty or
 * other messages are ignored.
 */
package app.feed

import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment

class BlockUserCallback(private val fragment: HomeFragment) : (String?) -> Unit {
    override fun invoke(message: String?) {
        if (!message.isNullOrEmpty() && message == "from_block_user") {
            fragment.switchTab(3, null)
        }
    }
}
