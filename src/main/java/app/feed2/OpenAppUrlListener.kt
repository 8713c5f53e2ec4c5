/*
 * Dialog button handler that opens a post's imageAppUrl with an ACTION_VIEW intent started from
 * the adapter's context. The constructor's type decides how the untyped model and adapter are
 * cast: a non-null model or adapter of the other kind throws ClassCastException before the dialog
 * is dismissed.
 */
package app.feed2

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel

class OpenAppUrlListener: DialogInterface.OnClickListener {
    private var adapter: RecyclerView.Adapter<*>? = null
    private var model: Any? = null
    private var type = 0

    // Type 0 takes a MyPostModel with a MyPostAdapter, any other type an AllPostModel with a PostAdapter
    constructor(model: Any?, adapter: RecyclerView.Adapter<*>?, type: Int) {
        this.type = type
        this.model = model
        this.adapter = adapter
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val myPostModel = model as MyPostModel?
                val postAdapter = adapter as MyPostAdapter
                // Dismissed before the launch, so the dialog is closed even when the launch below
                // fails.
                dialog.dismiss()
                // Any exception from parsing or launching, such as a null imageAppUrl hitting the
                // !! or no activity able to handle the URI, is caught and only printed.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(myPostModel!!.imageAppUrl)
                    postAdapter.context.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val allPostModel = model as AllPostModel?
                val allPostAdapter = adapter as PostAdapter
                dialog.dismiss()
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(allPostModel!!.imageAppUrl)
                    allPostAdapter.context.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
