package app.download

import android.view.ContextMenu
import android.view.View

/**
 * Keeps the text overlay's context menu empty.
 */
class ContextMenuBlocker : View.OnCreateContextMenuListener {
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        menu.clear()
    }
}
