/*
 * Handles two kinds of tap, chosen by a numeric type fixed at construction, with four untyped
 * arguments whose meaning depends on that type. Type 0 serves the like button and image double tap
 * on MyPostAdapter cards and passes the work to updateLike. Any other type opens PostAdapter's
 * more menu, anchored on the popup's more icon. Both paths need a logged-in user from
 * AppUtils.getUser; without one they show a login toast.
 */
package app.feed2

import android.app.Dialog
import android.content.Context
import android.view.View
import app.binding.PostPopupDialogBinding
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

/**
 * The arguments are cast with as inside onClick, so passing them in another order or of another
 * type throws ClassCastException only when the view is tapped.
 */
class DialogClickListener(private val type : Int, private val first : Any, private val second : Any, private val third : Any, private val fourth : Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when(type) {
            0 -> {
                val model = first as MyPostModel
                val holder = second as MyPostAdapter.PostCardHolder
                val postAdapter = third as MyPostAdapter
                val context = fourth as Context
                if (AppUtils.getUser() != null) {
                    if (model.liked != 0) {
                        // For a liked post (liked != 0) this shows the icon that onBindViewHolder
                        // uses for unliked posts, because liked still holds the state from before
                        // the tap.
                        holder.binding.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                    } else {
                        holder.binding.imageViewLike.setImageResource(R.drawable.ic_like)
                    }
                    postAdapter.updateLike(model, holder.binding , holder.bindingAdapterPosition)
                } else {
                    AppUtils.showToast(context, context.getString(R.string.please_login_first))
                    if (context is MainActivity) {
                        context.showLoginOptions()
                    }
                }
            }
            else -> {
                val activity = first as PostAdapter
                val b = second as PostPopupDialogBinding
                val model = third as AllPostModel
                val dialog = fourth as Dialog
                val user = AppUtils.getUser()
                if (user != null) {
                    activity.showMoreMenu(activity.context, b.imageViewMore, user, model, dialog)
                } else {
                    AppUtils.showToast(activity.context, activity.context.getString(R.string.please_login_first))
                    if (activity.context is MainActivity) {
                        (activity.context as MainActivity).showLoginOptions()
                    }
                }
            }
        }
    }
}
