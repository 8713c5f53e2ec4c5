/*
 * Click handler shared by post popups and account dialogs, with one of four behaviors chosen by
 * type: 0 confirms deleting the user's own post, 1 and 2 toggle a like on a MyPostModel or an
 * AllPostModel, and 3 logs out or clears cropped images before closing a dialog. The generic
 * constructor casts its three untyped arguments by type, while the two typed constructors fix type
 * 3 or 1. Fields the chosen type does not fill stay null, and the !! calls in onClick rely on that
 * pairing. Like clicks update the popup's icon, animation and count label locally, then report
 * position and postId to the adapter's likeListener.
 */
package app.feed2

import android.app.Activity
import android.app.Dialog
import android.os.Environment
import android.view.View
import app.binding.PostPopupDialogBinding
import app.callback.BooleanCallback
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import java.io.File

class PostDialogClickListener: View.OnClickListener {
    private var activity: Activity? = null
    private var dialog: Dialog? = null
    private var mListener: BooleanCallback? = null
    private var myPostModel: MyPostModel? = null
    private var allPostModel: AllPostModel? = null
    private var viewHolder: PostPopupDialogBinding? = null
    private var adapter: MyPostAdapter? = null
    private var allPostAdapter: PostAdapter? = null
    /**
     * For types 0 to 2 this is the list index passed to the delete and like callbacks; for type 3
     * it holds the action code that onClick reads, 1 for logout and 2 for clearing cropped files.
     */
    private var position = 0
    /**
     * Picks the branch in onClick; the generic constructor accepts any int, and values other than
     * 0, 1 and 2 behave like 3.
     */
    private var type = 0

    // Shared constructor; what the three objects are depends on the type
    constructor(first: Any?, second: Any?, third: Any?, position: Int, type: Int) {
        this.type = type
        this.position = position
        // Argument order differs by type: 0 and 1 take the adapter first, 2 takes the model first
        // and the adapter last, and the fallback takes activity, dialog and callback; a non-null
        // argument of the wrong class throws ClassCastException here.
        when (type) {
            0 -> {
                adapter = first as MyPostAdapter?
                dialog = second as Dialog?
                myPostModel = third as MyPostModel?
            }
            1 -> {
                adapter = first as MyPostAdapter?
                viewHolder = second as PostPopupDialogBinding?
                myPostModel = third as MyPostModel?
            }
            2 -> {
                allPostModel = first as AllPostModel?
                viewHolder = second as PostPopupDialogBinding?
                allPostAdapter = third as PostAdapter?
            }
            else -> {
                activity = first as Activity?
                dialog = second as Dialog?
                mListener = third as BooleanCallback?
            }
        }
    }

    /**
     * fragmentName is stored as position, so onClick reads it as the action code.
     */
    constructor(fragmentName: Int, activity: Activity?, dialog: Dialog?, mListener: BooleanCallback?) {
        type = 3
        position = fragmentName
        this.activity = activity
        this.dialog = dialog
        this.mListener = mListener
    }

    constructor(myPostModel: MyPostModel?, viewHolder: PostPopupDialogBinding?, adapter: MyPostAdapter?, i: Int) {
        type = 1
        this.myPostModel = myPostModel
        this.viewHolder = viewHolder
        this.adapter = adapter
        position = i
    }

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                var msg: String?
                val user = AppUtils.getUser()
                // Network is checked before login: offline gives no_internet, online without a
                // user gives can_delete_your_post, and only online with a user opens the confirm
                // dialog, whose PopupDeletePostCallback receives the popup dialog, post, user,
                // position and adapter.
                if (AppUtils.isNetworkAvailable(adapter!!.context)) {
                    if (user != null) {
                        msg = adapter!!.context.getString(R.string.post_delete_message)
                        AppUtils.showConfirmDialog(
                            adapter!!.context,
                            message = msg,
                            callback = PopupDeletePostCallback(dialog!!, myPostModel!!, user, position, adapter!!)
                        )
                        // Returning here keeps the toast below for the two failure cases only.
                        return
                    }
                    msg = adapter!!.context.getString(R.string.can_delete_your_post)
                } else {
                    msg = adapter!!.context.getString(R.string.no_internet)
                }
                AppUtils.showToast(adapter!!.context, msg)
            }
            1 -> {
                // The visual toggle runs only for a logged-in user, but the like click below is
                // reported either way.
                if (AppUtils.getUser() != null) {
                    // liked == 0 counts as not yet liked, so the label shows the stored count plus
                    // one, e.g. "4" gives 5 to formatCount; postLikeCount must parse as a long or
                    // parseLong throws NumberFormatException.
                    if (myPostModel!!.liked == 0) {
                        viewHolder!!.textViewLikeCount.visibility = View.VISIBLE
                        viewHolder!!.imageViewLike.setImageResource(R.drawable.ic_like)
                        AppUtils.startPulseFadeIn(adapter!!.context, viewHolder!!.imageViewLikeAnim)
                        adapter!!.context.getString(
                            R.string.total_likes,
                            AppUtils.formatCount(java.lang.Long.parseLong(myPostModel!!.postLikeCount) + 1L)
                        ).also {
                            viewHolder!!.textViewLikeCount.text = it
                        }
                    } else {
                        viewHolder!!.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                        AppUtils.startPulseFadeInAlt(adapter!!.context, viewHolder!!.imageViewUnLikeAnim)
                        // When the count would drop to 0 or below, e.g. "1", the label is hidden
                        // instead of showing zero likes (the unlike is still sent below).
                        if (java.lang.Long.parseLong(myPostModel!!.postLikeCount) - 1L <= 0L) {
                            viewHolder!!.textViewLikeCount.visibility = View.GONE
                        } else adapter!!.context.getString(
                            R.string.total_likes,
                            AppUtils.formatCount(java.lang.Long.parseLong(myPostModel!!.postLikeCount) - 1L)
                        ).also {
                            viewHolder!!.textViewLikeCount.text = it
                        }
                    }
                }
                // The model is never changed here: liked and postLikeCount keep their old values,
                // and the shown count is only computed from them.
                val postId = myPostModel!!.postId
                if (postId != null) {
                    adapter!!.likeListener?.onLikeClicked(position, postId)
                }
            }
            // Same like logic as type 1, applied to an AllPostModel and reported through the
            // PostAdapter's likeListener.
            2 -> {
                if (AppUtils.getUser() != null) {
                    if (allPostModel!!.liked == 0) {
                        viewHolder!!.textViewLikeCount.visibility = View.VISIBLE
                        viewHolder!!.imageViewLike.setImageResource(R.drawable.ic_like)
                        AppUtils.startPulseFadeIn(allPostAdapter!!.context, viewHolder!!.imageViewLikeAnim)
                        allPostAdapter!!.context.getString(
                            R.string.total_likes,
                            AppUtils.formatCount(java.lang.Long.parseLong(allPostModel!!.postLikeCount) + 1L)
                        ).also {
                            viewHolder!!.textViewLikeCount.text = it
                        }
                    } else {
                        viewHolder!!.imageViewLike.setImageResource(R.drawable.ic_like_heart)
                        AppUtils.startPulseFadeInAlt(allPostAdapter!!.context, viewHolder!!.imageViewUnLikeAnim)
                        if (java.lang.Long.parseLong(allPostModel!!.postLikeCount) - 1L <= 0L) {
                            viewHolder!!.textViewLikeCount.visibility = View.GONE
                        } else allPostAdapter!!.context.getString(
                            R.string.total_likes,
                            AppUtils.formatCount(java.lang.Long.parseLong(allPostModel!!.postLikeCount) - 1L)
                        ).also {
                            viewHolder!!.textViewLikeCount.text = it
                        }
                    }
                }
                val postId = allPostModel!!.postId
                if (postId != null) {
                    allPostAdapter!!.likeListener?.onLikeClicked(position, postId)
                }
            }
            else -> {
                // position is the action code here: 1 logs out, 2 deletes the Cropper folder under
                // the app's external Pictures directory, and any other value only closes the
                // dialog.
                if (position == 1) {
                    AppUtils.logout(activity!!)
                } else if (position == 2) {
                    val croppedOutputFileDir = File(
                        activity!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath + "/Cropper"
                    )
                    AppUtils.deleteRecursively(croppedOutputFileDir)
                }
                // The dialog is closed and mListener gets true whichever action ran, even none;
                // the callback is skipped only when it is null.
                dialog!!.dismiss()
                if (mListener != null) {
                    mListener!!.onResult(true)
                }
            }
        }
    }
}
