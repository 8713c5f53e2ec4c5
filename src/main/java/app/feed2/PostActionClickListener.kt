/*
 * Implements one OnClickListener for many unrelated post, emoji and sticker actions, with
 * listenerType choosing the branch in onClick. The three untyped fields target, adapter and
 * context hold whatever objects that branch casts them to, so their meaning changes per branch;
 * for example, in branch 3 the context field holds a view holder. Branches cover the try-it
 * prompt, deleting and sharing posts, building the popup dialog for a user's own post or any feed
 * post, picking an emoji and removing a sticker. Several branches first check AppUtils.getUser()
 * and fall back to a login toast.
 */
package app.feed2

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.View.OnClickListener
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.binding.PostPopupDialogBinding
import config.AdConfig
import app.download.StickerManager
import app.editor.support.AppUtils
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AllPostModel
import com.callavex.princess.fashion.dress.montage.editor.models.MyPostModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.bottomsheets.EmojiStickerBottomSheet
import de.hdodenhof.circleimageview.CircleImageView

class PostActionClickListener : OnClickListener {
    /**
     * These fields are Any? because each branch casts them to different types. Arguments that do
     * not match what the chosen branch expects fail with a cast error only when the click happens,
     * not when the listener is built.
     */
    val context: Any?
    val listenerType: Int
    val target: Any?
    val adapter: Any?

    constructor(
        target: Any?,
        context: Context?,
        adapter: RecyclerView.Adapter<*>?,
        listenerType: Int
    ) {
        this.target = target
        this.context = context
        this.adapter = adapter
        this.listenerType = listenerType
    }

    /**
     * Like the first constructor, this one only stores its values, but it takes adapter before
     * context and puts no type limits on either.
     */
    constructor(target: Any?, adapter: Any?, context: Any?, listenerType: Int) {
        this.target = target
        this.adapter = adapter
        this.context = context
        this.listenerType = listenerType
    }

    /**
     * Always builds a type 1 (delete) listener, storing the model in target and the holder in
     * adapter, which is where branch 1 reads them back.
     */
    constructor(context: Context?, model: MyPostModel?, holder: MyPostAdapter.PostCardHolder?) {
        this.context = context
        this.target = model
        this.adapter = holder
        this.listenerType = 1
    }

    override fun onClick(view: View?) {
        // listenerType selects which of the click actions below runs
        when (listenerType) {
            0 -> {
                // Branch 0: target is the AppImageAdapter, adapter its view holder and context a
                // Context. If the clicked item has no appLink, the click does nothing.
                val appImageAdapter = target as AppImageAdapter?
                val holder = adapter as AppImageAdapter.AppImageViewHolder?
                val tryItContext = context as Context?
                if (appImageAdapter!!.appImageModels!![holder!!.bindingAdapterPosition].appLink != null) {
                    val builder = AlertDialog.Builder(
                        tryItContext!!
                    )
                    val message = tryItContext.getString(
                        R.string.message_try_it,
                        appImageAdapter.appImageModels!![holder.bindingAdapterPosition].name
                    )
                    builder.setMessage(message)
                    // Yes hands the adapter, holder and context to TryItListener, while No uses
                    // CancelClickListener with code 0.
                    builder.setPositiveButton(
                        tryItContext.getString(R.string.yes),
                        TryItListener(appImageAdapter, holder, tryItContext)
                    )
                    builder.setNegativeButton(
                        tryItContext.getString(R.string.no),
                        CancelClickListener(0)
                    )
                    val dialog = builder.create()
                    dialog.show()
                }
            }
            1 -> {
                // Branch 1, delete. The network is checked before the login, so an offline user
                // who is also signed out sees no_internet rather than can_delete_your_post.
                val ctx = context as Context?
                val model = target as MyPostModel?
                val holder = adapter as MyPostAdapter.PostCardHolder?
                val user = AppUtils.getUser()
                val networkMsg: String
                if (AppUtils.isNetworkAvailable(ctx!!)) {
                    if (user != null) {
                        val msg = ctx.getString(R.string.post_delete_message)
                        // On the confirm path the method returns, so the toast below shows only
                        // one of the two failure messages. DeletePostCallback gets the model, the
                        // user and the holder.
                        AppUtils.showConfirmDialog(
                            ctx,
                            message = msg,
                            callback = DeletePostCallback(model!!, user, holder)
                        )
                        return
                    } else {
                        networkMsg = ctx.getString(R.string.can_delete_your_post)
                    }
                } else {
                    networkMsg = ctx.getString(R.string.no_internet)
                }
                AppUtils.showToast(ctx, networkMsg)
            }
            2 -> {
                val post = target as MyPostModel?
                val ctx = context as Context?
                val user = AppUtils.getUser()
                if (user != null) {
                    // Branch 2 shares a MyPostModel image at AdConfig.imgBase followed by
                    // postImage. A null postImage makes the click do nothing, even for a signed-in
                    // user.
                    val shareImageUrl = post!!.postImage
                    if (shareImageUrl != null) {
                        AppUtils.shareImage(ctx!!, AdConfig.imgBase + shareImageUrl)
                    }
                } else {
                    val loginMsg = ctx!!.getString(R.string.please_login_first)
                    AppUtils.showToast(ctx, loginMsg)
                    if (ctx is MainActivity) {
                        ctx.showLoginOptions()
                    }
                }
            }
            3 -> {
                // Branch 3 is the popup for the user's own post: target is the MyPostAdapter,
                // adapter the MyPostModel and context a PostListHolder. The position is captured
                // once here and passed to the dialog's delete and like listeners.
                val postAdapter = target as MyPostAdapter?
                val model = adapter as MyPostModel?
                val holder = context as MyPostAdapter.PostListHolder?
                val position = holder!!.bindingAdapterPosition
                val ctx = postAdapter!!.context
                // The adapter's context must be an Activity, because its layoutInflater inflates
                // the popup layout.
                val binding = PostPopupDialogBinding.inflate((ctx as Activity).layoutInflater)
                val dialog = Dialog(ctx)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                if (dialog.window != null) {
                    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                }
                dialog.setContentView(binding.root)
                dialog.setCancelable(true)
                dialog.show()
                // The window is sized after show(), to full width and content height.
                dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                binding.textViewFullName.text = model!!.fullName
                val imageViewDelete: ImageView = binding.imageViewDelete
                // On an own post, delete is shown and wired to PostDialogClickListener with code
                // 0, and the more button is hidden.
                imageViewDelete.visibility = View.VISIBLE
                imageViewDelete.setOnClickListener(PostDialogClickListener(postAdapter, dialog, model, position, 0))
                binding.imageViewMore.visibility = View.GONE
                val description = model.postDescription
                val tvPopupPostDescription = binding.textViewDescription
                // A null or empty description hides the text view; comparing to "" with ignoreCase
                // is only an emptiness test.
                if (description != null && !description.equals("", ignoreCase = true)) {
                    tvPopupPostDescription.visibility = View.VISIBLE
                    tvPopupPostDescription.text = model.postDescription
                } else {
                    tvPopupPostDescription.visibility = View.GONE
                }
                // The like count shows only when it is positive. For example, a postLikeCount of 0
                // hides the view, while any higher count is passed through AppUtils.formatCount
                // into the total_likes string.
                val likeCount = model.postLikeCount.toInt()
                val tvLikeCount = binding.textViewLikeCount
                if (likeCount > 0) {
                    tvLikeCount.visibility = View.VISIBLE
                    tvLikeCount.text = ctx.getString(R.string.total_likes, AppUtils.formatCount(model.postLikeCount.toLong()))
                } else {
                    tvLikeCount.visibility = View.GONE
                }
                val isLiked = model.liked
                // A null or non-zero liked value shows ic_like, and 0 shows ic_like_heart.
                val likeIcon = if (isLiked == null || isLiked != 0) R.drawable.ic_like else R.drawable.ic_like_heart
                val imageViewLike: ImageView = binding.imageViewLike
                imageViewLike.setImageResource(likeIcon)
                binding.progressBarLoading.visibility = View.VISIBLE
                val postImage = model.postImage
                // The post image URL is imgBase plus postImage. The user image is passed as it is,
                // and its border width is 1 only when userImage is not null or empty.
                val fullPostImageUrl = AdConfig.imgBase + postImage
                val imageViewPost: ImageView = binding.imageViewPost
                AppUtils.loadImageInto(ctx, fullPostImageUrl, imageViewPost, R.drawable.no_image_available)
                val userImage = model.userImage
                val imageViewProfile: CircleImageView = binding.imageViewUser
                AppUtils.loadImageInto(
                    ctx,
                    userImage,
                    imageViewProfile,
                    R.drawable.ic_profile_image,
                    R.drawable.ic_profile_image
                )
                binding.imageViewUser.setBorderWidth(
                    if (!model.userImage.isNullOrEmpty()) 1 else 0
                )
                // Like uses the four-argument PostDialogClickListener constructor, while delete
                // above used the five-argument one with code 0.
                imageViewLike.setOnClickListener(
                    PostDialogClickListener(model, binding, postAdapter, position)
                )
                val postClickListener = MyPostActionListener(model, postAdapter)
                binding.imageViewShare.setOnClickListener(postClickListener)
                binding.textViewDate.text = model.postDate
                val textViewTryIt: TextView = binding.textViewTryIt
                // This and the share listener are built from the same two values in opposite
                // order, and the argument order picks the MyPostActionListener constructor.
                textViewTryIt.setOnClickListener(MyPostActionListener(postAdapter, model))
            }
            4 -> {
                val post = target as AllPostModel?
                val ctx = context as Context?
                val user = AppUtils.getUser()
                if (user != null) {
                    val shareImageUrl = post!!.postImage
                    if (shareImageUrl != null) {
                        AppUtils.shareImage(ctx!!, AdConfig.imgBase + shareImageUrl)
                    }
                } else {
                    val loginMsg = ctx!!.getString(R.string.please_login_first)
                    AppUtils.showToast(ctx, loginMsg)
                    if (ctx is MainActivity) {
                        ctx.showLoginOptions()
                    }
                }
            }
            5 -> {
                // Branch 5 is the popup for any feed post: target is the PostAdapter, adapter the
                // AllPostModel and context a CompactPostHolder. It differs from branch 3 in four
                // ways: it always hides delete, it shows more only for other users' posts, it
                // skips the post image when postImage is null and it uses the white profile
                // placeholder.
                val postAdapter = target as PostAdapter?
                val model = adapter as AllPostModel?
                val holder = context as PostAdapter.CompactPostHolder?
                val position = holder!!.bindingAdapterPosition
                val ctx = postAdapter!!.context
                val binding = PostPopupDialogBinding.inflate((ctx as Activity).layoutInflater)
                val dialog = Dialog(ctx)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                if (dialog.window != null) {
                    dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
                }
                dialog.setContentView(binding.root)
                dialog.setCancelable(true)
                dialog.show()
                dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                binding.textViewFullName.text = model!!.fullName
                val imageViewDelete = binding.imageViewDelete
                imageViewDelete.visibility = View.GONE
                val currentUser = AppUtils.getUser()
                val imageViewMore = binding.imageViewMore
                // More is hidden only when the signed-in user's uid equals the post's userId. It
                // stays visible when no one is signed in.
                if (currentUser != null && currentUser.uid == model.userId) {
                    imageViewMore.visibility = View.GONE
                } else {
                    imageViewMore.visibility = View.VISIBLE
                }
                if (model.postDescription != null && !model.postDescription.equals("", ignoreCase = true)) {
                    binding.textViewDescription.visibility = View.VISIBLE
                    binding.textViewDescription.text = model.postDescription
                } else {
                    binding.textViewDescription.visibility = View.GONE
                }
                if (model.postLikeCount.toInt() > 0) {
                    binding.textViewLikeCount.visibility = View.VISIBLE
                    binding.textViewLikeCount.text = ctx.getString(R.string.total_likes, AppUtils.formatCount(
                        model.postLikeCount.toLong()
                    ))
                } else {
                    binding.textViewLikeCount.visibility = View.GONE
                }
                val likeIcon = if (model.liked == null || model.liked != 0) R.drawable.ic_like else R.drawable.ic_like_heart
                binding.imageViewLike.setImageResource(likeIcon)
                binding.progressBarLoading.visibility = View.VISIBLE
                if (model.postImage != null) {
                    AppUtils.loadImageInto(
                        postAdapter.context,
                        AdConfig.imgBase + model.postImage,
                        binding.imageViewPost,
                        R.drawable.no_image_available
                    )
                }
                AppUtils.loadImageInto(
                    postAdapter.context,
                    model.userImage,
                    binding.imageViewUser,
                    R.drawable.ic_profile_image_white,
                    R.drawable.ic_profile_image_white
                )
                binding.imageViewUser.setBorderWidth(
                    if (!model.userImage.isNullOrEmpty()) 1 else 0
                )
                // This like listener passes code 2 as a fifth argument.
                binding.imageViewLike.setOnClickListener(
                    PostDialogClickListener(model, binding, postAdapter, position, 2)
                )
                val shareListener = PostActionListener(model, postAdapter)
                binding.imageViewShare.setOnClickListener(shareListener)
                binding.textViewDate.text = model.postDate
                // As in branch 3, the argument order picks PostActionListener's constructor:
                // (model, adapter) for share and (adapter, model) for try-it.
                binding.textViewTryIt.setOnClickListener(PostActionListener(postAdapter, model))
                // More gets DialogClickListener type 1 along with the binding, the model and the
                // open dialog itself.
                imageViewMore.setOnClickListener(DialogClickListener(1, postAdapter, binding, model, dialog))
            }
            6 -> {
                // Branch 6: target is the EmojiAdapter, adapter its view holder and context the
                // bottom sheet. The selection listener is read from EmojiStickerBottomSheet when
                // the click happens.
                val emojiAdapter = target as EmojiStickerBottomSheet.EmojiAdapter?
                val holder3 = adapter as EmojiStickerBottomSheet.EmojiAdapter.EmojiViewHolder?
                val emojiBottomSheet = context as EmojiStickerBottomSheet?
                val selectionListener = EmojiStickerBottomSheet.selectionListener
                // layoutPosition is used here, not bindingAdapterPosition. With no selectionListener
                // nothing is selected, but the sheet is still dismissed.
                selectionListener?.onEmojiSelected(emojiAdapter!!.emojiList[holder3!!.layoutPosition])
                emojiBottomSheet!!.dismissAllowingStateLoss()
            }
            else -> {
                // Any other listenerType lands here: target is the StickerManager, adapter the
                // sticker's URL string and context the sticker view itself. onRemoveStickerClick
                // is called first, whether or not the view is still in addedViews.
                val stickerManager = target as StickerManager?
                val selectedUrl = adapter as String?
                val deleteView = context as View
                val stickerCallback = stickerManager!!.callback
                stickerCallback?.onRemoveStickerClick(selectedUrl!!)
                val addedViews = stickerManager.addedViews
                // Only when the view is in addedViews is it removed from the editor and from
                // addedViews, then added to tags, and onStickerRemoved fired. A second click on an
                // already removed view only repeats onRemoveStickerClick.
                if (addedViews.size > 0) {
                    if (addedViews.contains(deleteView)) {
                        stickerManager.editorView.removeView(deleteView)
                        addedViews.remove(deleteView)
                        stickerManager.tags.add(deleteView)
                        val callback = stickerManager.callback
                        callback?.onStickerRemoved()
                    }
                }
            }
        }
    }
}
