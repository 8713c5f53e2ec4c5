package app.feed2

import android.content.Context
import android.content.DialogInterface
import app.editor.support.AppUtils

/**
 * The yes button of the try-it dialog of an AppImageAdapter card: opens the card's app link.
 */
class TryItListener(
    private val adapter: AppImageAdapter,
    private val holder: AppImageAdapter.AppImageViewHolder,
    private val context: Context
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        AppUtils.goToPlayStoreOrBrowser(context, adapter.appImageModels[holder.bindingAdapterPosition].appLink)
    }
}
