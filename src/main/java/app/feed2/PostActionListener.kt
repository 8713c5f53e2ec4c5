/*
 * A click listener for a post whose behaviour depends on which constructor built it. With (post,
 * host) it shares the post image. With (host, post) it shows a dialog asking whether to try the
 * post's app. The dialog's buttons pass control to OpenAppUrlListener or CancelClickListener.
 * Every path takes its Context from the host adapter.
 */
package app.feed2

import android.view.View
import androidx.appcompat.app.AlertDialog
import config.AdConfig
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

class PostActionListener : View.OnClickListener {
    /**
     * Holds 0 for share and 1 for the try-app dialog. Only the constructors set it, and the order
     * of their arguments decides which value it gets.
     */
    @JvmField
    val type: Int

    @JvmField
	val post: AllPostModel

    @JvmField
	val host: PostAdapter

    /**
     * Post-first argument order selects share mode, type 0.
     */
    constructor(post: AllPostModel, host: PostAdapter) {
        type = 0
        this.post = post
        this.host = host
    }

    constructor(host: PostAdapter, post: AllPostModel) {
        type = 1
        this.host = host
        this.post = post
    }

    override fun onClick(view: View) {
        when (type) {
            // Sharing needs a signed-in user. Without one, the click shows a login toast and opens
            // nothing else, unless a MainActivity is available.
            0 -> if (AppUtils.getUser() != null) {
                val path = post.postImage
                if (path != null) {
                    // The post stores a relative path. The share path is AdConfig.imgBase followed
                    // by that path. A null postImage shares nothing.
                    val filePath = AdConfig.imgBase + path
                    AppUtils.shareImage(host.context, filePath)
                }
            } else {
                AppUtils.showToast(host.context, host.context.getString(R.string.please_login_first))
                // host.context can be any Context, so login options open only when it is a
                // MainActivity.
                if (host.context is MainActivity) {
                    (host.context as MainActivity).showLoginOptions()
                }
            }

            else -> {
                val builder = AlertDialog.Builder(
                    host.context
                )
                // post.appName is formatted into message_try_it. A null appName is passed to the
                // format as it is.
                builder.setMessage(
                    host.context.getString(
                        R.string.message_try_it,
                        post.appName
                    )
                )
                // Yes hands off to OpenAppUrlListener with code 1. No hands off to
                // CancelClickListener with code 2.
                builder.setPositiveButton(
                    host.context.getString(R.string.yes),
                    OpenAppUrlListener(post, host, 1)
                )
                builder.setNegativeButton(
                    host.context.getString(R.string.no),
                    CancelClickListener(2)
                )
                val alertDialog = builder.create()
                alertDialog.show()
            }
        }
    }
}
