/*
 * Handles clicks on a post row in the feed list, and the click does one of two things depending on
 * which constructor built the listener. Mode 0 opens the post's more menu and mode 1 toggles its
 * like. Both modes first call AppUtils.getUser(). If no user is signed in, they show the
 * please_login_first toast and, when the context is a MainActivity, its login options.
 */
package app.feed2

import android.content.Context
import android.view.View
import android.view.View.OnClickListener
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import app.editor.support.AppUtils

class AllPostClickListener : OnClickListener {
    val model: AllPostModel?
    val holder: PostAdapter.PostHolder?
    val adapter: PostAdapter?
    val context: Context?
    val listenerType: Int

    /**
     * The two constructors take the same four types in a different order, and that order alone
     * sets the mode: context first gives 0 (more menu), model first gives 1 (like). Swapping the
     * arguments at a call site silently changes what the click does.
     */
    constructor(context: Context?, adapter: PostAdapter?, holder: PostAdapter.PostHolder?, model: AllPostModel?) {
        this.model = model
        this.holder = holder
        this.adapter = adapter
        this.context = context
        this.listenerType = 0
    }

    constructor(model: AllPostModel?, holder: PostAdapter.PostHolder?, adapter: PostAdapter?, context: Context?) {
        this.model = model
        this.holder = holder
        this.adapter = adapter
        this.context = context
        this.listenerType = 1
    }

    override fun onClick(view: View?) {
        when (listenerType) {
            0 -> {
                val post = adapter
                val user = AppUtils.getUser()
                if (user==null) {
                    val msg = context!!.getString(R.string.please_login_first)
                    AppUtils.showToast(context!!, msg)
                    // The login options open only when the context is a MainActivity; otherwise
                    // only the toast appears.
                    val main =
                        if (context is MainActivity) context as MainActivity else null
                    main?.showLoginOptions()
                } else  {
                    // The more menu is anchored to the holder's imageViewMore, and it receives the
                    // signed-in user and this row's model.
                    val anchor = holder!!.binding.imageViewMore
                    post!!.showMoreMenu(context!!, anchor, user, model!!, null)
                }
            }
            1 -> {
                val adapter = adapter
                val user = AppUtils.getUser()
                if (user != null) {
                    // The icon is changed at once, before updateLikeState runs: a null or non-zero
                    // liked value shows ic_like_heart, and 0 shows ic_like.
                    if (model!!.liked == null || model!!.liked != 0) {
                        holder!!.binding.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                    } else {
                        holder!!.binding.imageViewLike.setImageResource(R.drawable.ic_like)
                    }
                    // The adapter is passed as its own first argument. The position is read from
                    // the holder at click time, so it matches where the row sits now rather than
                    // where it was bound.
                    adapter!!.updateLikeState(adapter, model!!, holder!!.binding, holder!!.bindingAdapterPosition)
                } else {
                    val msg = context!!.getString(R.string.please_login_first)
                    AppUtils.showToast(context!!, msg)
                    val main =
                        if (context is MainActivity) context as MainActivity else null
                    main?.showLoginOptions()
                }
            }
        }
    }
}
