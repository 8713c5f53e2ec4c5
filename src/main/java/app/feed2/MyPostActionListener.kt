/*
 * Handles clicks on a user's own post in one of two modes, chosen by constructor argument order:
 * (model, adapter) shares the post image, and (adapter, model) asks whether to open the post's
 * app. Sharing needs a logged-in user; without one a please-login toast is shown and, only if the
 * adapter's context is a MainActivity, its login options open. The open-app mode builds an
 * AlertDialog whose yes button passes the same model and adapter on to OpenAppUrlListener and
 * whose no button uses CancelClickListener(1).
 */
package app.feed2

import android.view.View
import androidx.appcompat.app.AlertDialog
import config.AdConfig
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

class MyPostActionListener: View.OnClickListener {
    private var adapter: MyPostAdapter? = null
    private var myPostModel: MyPostModel? = null

    /**
     * Set only by the constructors, 0 for sharing and 1 for the open-app dialog; onClick routes
     * every value other than 0 to the dialog branch.
     */
    private var type = 0

    constructor(myPostModel: MyPostModel?, adapter: MyPostAdapter?) {
        type = 0
        this.myPostModel = myPostModel
        this.adapter = adapter
    }

    constructor(adapter: MyPostAdapter?, myPostModel: MyPostModel?) {
        type = 1
        this.adapter = adapter
        this.myPostModel = myPostModel
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> if (AppUtils.getUser() != null) {
                if (myPostModel!!.postImage != null) {
                    // The shared location is AdConfig.imgBase followed by the post's stored image
                    // path, and it is passed to AppUtils.shareImage with the adapter's context.
                    val shareImagePath = AdConfig.imgBase + myPostModel!!.postImage
                    if (shareImagePath != null) {
                        AppUtils.shareImage(adapter!!.context, shareImagePath)
                    }
                }
            } else {
                AppUtils.showToast(adapter!!.context, adapter!!.context.getString(R.string.please_login_first))
                (adapter!!.context as? MainActivity)?.showLoginOptions()
            }
            else -> {
                val builder = AlertDialog.Builder(adapter!!.context)
                builder.setMessage(adapter!!.context.getString(R.string.message_try_it, myPostModel!!.appName))
                // Type 0 tells OpenAppUrlListener to treat the model as a MyPostModel with a
                // MyPostAdapter.
                builder.setPositiveButton(adapter!!.context.getString(R.string.yes), OpenAppUrlListener(myPostModel, adapter, 0))
                builder.setNegativeButton(adapter!!.context.getString(R.string.no), CancelClickListener(1))
                val dialog = builder.create()
                dialog.show()
            }
        }
    }
}
