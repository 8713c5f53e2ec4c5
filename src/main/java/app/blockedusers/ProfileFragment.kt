/*
 * Shows the user's profile header, a login/logout button, upload and like counts and a two-column
 * grid of the PNG images saved in the app's pictures folder. onCreateView builds the binding, and
 * onViewCreated registers observers on the login state and on gallery deletions, both of which
 * call updateProfileUi. updateProfileUi restyles the header, calls loadGallery and starts the
 * stats fetch. selectedImage and pendingLogin carry an image tapped while logged out across the
 * login flow. galleryList is shared by index with the adapter and every click handler.
 */
package app.blockedusers

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewbinding.ViewBindings
import app.binding.FragmentProfileBinding
import app.editor.support.AppUtils
import app.editor.support.ImageNameComparator
import app.feed2.DialogCloseListener
import app.feed2.GalleryAdapter
import app.feed2.GalleryItemClickListener
import app.gallery.RewardedAdFragment
import app.viewmodel.GalleryViewModel
import app.viewmodel.UserViewModel
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ConcurrentModificationException
import kotlinx.coroutines.launch

class ProfileFragment : RewardedAdFragment() {
    /**
     * Path of the last tapped gallery image, kept so the loginState observer can open it once a
     * login finishes.
     */
    var selectedImage: String? = null
    /**
     * Set only by onItemClick when no user is stored. It is cleared together with selectedImage,
     * and only when selectedImage is non-empty.
     */
    var pendingLogin = false
    /**
     * Both view models are scoped to the host activity, so other screens of the same activity
     * share these instances and their LiveData.
     */
    val userViewModel: UserViewModel by activityViewModels()
    val galleryViewModel: GalleryViewModel by activityViewModels()
    /**
     * Assigned in onCreateView. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentProfileBinding
    /**
     * loadGallery replaces this list rather than mutating it, and the click handlers read it when
     * they fire, so a position always indexes the most recently loaded list.
     */
    var galleryList = arrayListOf<String>()
    /**
     * Created on the first non-empty load. Later loads only swap its imagePaths and notify it.
     */
    private var galleryAdapter: GalleryAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val v = inflater.inflate(R.layout.fragment_profile, container, false)
        // Every bound view is required; a missing one fails with its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))

        val imageViewNoImage = ViewBindings.findChildViewById<ImageView>(v, R.id.imageViewNoImage)
            ?: missingView(R.id.imageViewNoImage)
        val imageViewProfile = ViewBindings.findChildViewById<CircleImageView>(v, R.id.imageViewProfile)
            ?: missingView(R.id.imageViewProfile)
        // linearCounts and linearTop are only checked for presence. Neither is passed to the
        // binding.
        ViewBindings.findChildViewById<LinearLayout>(v, R.id.linearCounts)
            ?: missingView(R.id.linearCounts)
        val linearLoginButton = ViewBindings.findChildViewById<LinearLayout>(v, R.id.linearLoginButton)
            ?: missingView(R.id.linearLoginButton)
        val linearNoDataFound = ViewBindings.findChildViewById<LinearLayout>(v, R.id.linearNoDataFound)
            ?: missingView(R.id.linearNoDataFound)
        ViewBindings.findChildViewById<LinearLayout>(v, R.id.linearTop)
            ?: missingView(R.id.linearTop)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(v, R.id.recyclerView)
            ?: missingView(R.id.recyclerView)
        val textViewLikes = ViewBindings.findChildViewById<TextView>(v, R.id.textViewLikes)
            ?: missingView(R.id.textViewLikes)
        val textViewLogin = ViewBindings.findChildViewById<TextView>(v, R.id.textViewLogin)
            ?: missingView(R.id.textViewLogin)
        val textViewName = ViewBindings.findChildViewById<TextView>(v, R.id.textViewName)
            ?: missingView(R.id.textViewName)
        val textViewPhotos = ViewBindings.findChildViewById<TextView>(v, R.id.textViewPhotos)
            ?: missingView(R.id.textViewPhotos)
        val textViewUploads = ViewBindings.findChildViewById<TextView>(v, R.id.textViewUploads)
            ?: missingView(R.id.textViewUploads)
        val view = ViewBindings.findChildViewById<View>(v, R.id.view)
            ?: missingView(R.id.view)

        // The root must be a ConstraintLayout, or this cast throws ClassCastException.
        binding = FragmentProfileBinding(
            v as ConstraintLayout, imageViewNoImage,
            imageViewProfile, linearLoginButton, linearNoDataFound, recyclerView, textViewLikes,
            textViewLogin, textViewName, textViewPhotos, textViewUploads, view
        )
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("ProfilePage")
        // Starts the animated placeholder that is shown when the gallery is empty.
        AppUtils.playAnimatedDrawable(requireActivity(), binding.imageViewNoImage, R.drawable.anim_no_image_found)

        // Observe login state so UI reacts automatically
        userViewModel.loginState.observe(viewLifecycleOwner) { isLogged ->
            updateProfileUi()
            // Open the chosen image once the user has logged in from this screen
            if (pendingLogin && isLogged) {
                // If selectedImage is empty, pendingLogin stays true and the flags are not reset.
                if (!selectedImage.isNullOrEmpty()) {
                    // The image opens only when a user record is actually stored, but the flags
                    // below are cleared either way.
                    if (AppUtils.getUser() != null) {
                        (requireActivity() as? MainActivity)?.handleImageSelected(selectedImage)
                    }
                    selectedImage = null
                    pendingLogin = false
                }
            }
        }
        // Refresh the profile after a gallery image is deleted
        galleryViewModel.deletedImageLiveData.observe(viewLifecycleOwner) {
            (requireActivity()  as? MainActivity)?.imageDialog?.dismiss()
            updateProfileUi()
        }

        // Renders once immediately. If loginState already holds a value, the observer above also
        // fires, so the UI can be built twice on entry.
        updateProfileUi()
        binding.linearLoginButton.setOnClickListener {
            val user = AppUtils.getUser()
            if (user == null) {
                (requireActivity() as? MainActivity)?.showLoginOptions()
            } else {
                AppUtils.confirmationDialog(
                    requireActivity(),
                    getString(R.string.logout),
                    getString(R.string.logout_message), 0
                ) {
                    // The progress bar is shown before signOut, which dismisses it through
                    // MainActivity.
                    AppUtils.showProgressBar(requireActivity())
                    signOut(requireActivity())
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadGallery() {
        try {
            // Rereads the folder on every call, so newly saved or deleted files appear after any
            // profile refresh.
            galleryList = AppUtils.listPngFiles(AppUtils.getAppPicturesFolder(requireActivity()))

            // The photo count is taken from the unsorted listing, before it is copied and sorted.
            binding.textViewPhotos.text = AppUtils.formatCount(galleryList.size.toLong())
            if (galleryList.isNotEmpty()) {
                // The list is copied to an array, sorted with ImageNameComparator, and then
                // rebuilt as a new ArrayList.
                var paths: Array<String>? = null
                try {
                    paths = galleryList.toTypedArray()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                galleryList = if (!paths.isNullOrEmpty()) {
                    try {
                        paths.sortWith(ImageNameComparator())
                    } catch (e: ConcurrentModificationException) {
                        e.printStackTrace()
                    }
                    ArrayList(listOf(*paths))
                } else {
                    ArrayList()
                }
                // An empty result here returns without touching visibility, so the previous grid
                // or placeholder stays on screen.
                if (galleryList.isEmpty()) return

                binding.recyclerView.visibility = View.VISIBLE
                binding.linearNoDataFound.visibility = View.GONE
                val adapter = galleryAdapter
                if (adapter == null) {
                    galleryAdapter = GalleryAdapter(requireActivity(), galleryList, object :
                        GalleryItemClickListener {
                        // A tap opens the image for a logged-in user. Otherwise it records the
                        // path, sets pendingLogin and shows the login options, and the loginState
                        // observer finishes the job after login.
                        override fun onItemClick(position: Int) {
                            try {
                                selectedImage = galleryList[position]
                                val user = AppUtils.getUser()
                                if (user == null) {
                                    pendingLogin = true
                                    (requireActivity() as? MainActivity)?.showLoginOptions()
                                } else {
                                    (requireActivity() as? MainActivity)?.handleImageSelected(
                                        selectedImage
                                    )
                                }

                            } catch (e: Exception) {
                                // Showing the toast can itself fail, for example once the fragment
                                // is detached and requireActivity throws, so the error report is
                                // wrapped as well.
                                try {
                                    e.printStackTrace()
                                    AppUtils.showToast(
                                        requireActivity(),
                                        getString(R.string.something_went_wrong)
                                    )
                                } catch (inner: ConcurrentModificationException) {
                                    inner.printStackTrace()
                                }
                            }
                        }

                        override fun onItemLongClick(position: Int) {
                            // Ignores long clicks after the fragment has been detached and ignores
                            // negative positions.
                            if (!isAdded || position < 0) return
                            if (galleryList.isEmpty()) {
                                AppUtils.showToast(
                                    requireActivity(),
                                    getString(R.string.something_went_wrong)
                                )
                                return
                            }
                            // A position beyond the current list means the adapter is showing
                            // stale data. It is refreshed and the click is dropped.
                            if (position >= galleryList.size) {
                                galleryAdapter?.notifyDataSetChanged()
                                return
                            }

                            // Builds a full-width preview dialog with close, share, upload and
                            // delete buttons for the long-pressed image.
                            val dialog = Dialog(requireActivity())
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                            dialog.setContentView(R.layout.dialog_gallery_image_view)
                            val imageView = dialog.findViewById<ImageView>(R.id.imageView1)!!
                            // Both exceptions and OutOfMemoryError are caught, so a file that
                            // cannot be decoded leaves an empty preview instead of crashing.
                            try {
                                imageView.setImageBitmap(
                                    BitmapFactory.decodeFile(
                                        galleryList[position]
                                    )
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            } catch (e: OutOfMemoryError) {
                                e.printStackTrace()
                            }
                            // The dialog is new, so this branch always runs. It shows the dialog
                            // over a transparent background with a 50-pixel inset on every side.
                            if (!dialog.isShowing) {
                                val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 50)
                                dialog.window!!.setBackgroundDrawable(inset)
                                dialog.show()
                            }
                            // The width and height are set after show so the dialog fills the
                            // screen width and wraps its content height.
                            dialog.window!!
                                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            dialog.findViewById<View>(R.id.imageViewClose)!!
                                .setOnClickListener(DialogCloseListener(dialog, 1))
                            val share = dialog.findViewById<ImageView>(R.id.img_share)!!
                            val upload = dialog.findViewById<ImageView>(R.id.iv_upload)!!
                            // The share button shares the app itself, not the previewed image.
                            share.setOnClickListener {
                                AppUtils.shareApp(requireActivity())
                            }
                            // The preview closes first. A logged-out user is handed to
                            // MainActivity with the position and the whole list, while a logged-in
                            // user must confirm before the upload starts.
                            upload.setOnClickListener {
                                dialog.dismiss()
                                val user = AppUtils.getUser()
                                if (user == null) {
                                    (requireActivity() as? MainActivity)?.showLoginOptionsFromGallery(
                                        position, galleryList
                                    )
                                } else {
                                    if (!isAdded || position < 0) return@setOnClickListener
                                    AppUtils.confirmationDialog(
                                        requireActivity(),
                                        getString(R.string.upload),
                                        getString(R.string.upload_title), 0
                                    ) {
                                        // galleryList[position] is read when the coroutine runs,
                                        // and the uid falls back to an empty string when no user
                                        // is stored at that moment.
                                        AppUtils.showProgressBar(requireActivity(), message = "Uploading...")
                                        lifecycleScope.launch {
                                            galleryViewModel.uploadImage(
                                                AppUtils.getUser()?.uid ?: "",
                                                galleryList[position],requireActivity())
                                        }
                                    }
                                }
                            }
                            // Delete closes the preview and asks for confirmation. Refreshing the
                            // grid afterwards is left to the deletedImageLiveData observer
                            // registered in onViewCreated.
                            dialog.findViewById<ImageView>(R.id.img_delete)!!.setOnClickListener {
                                if (!isAdded || position < 0) { dialog.dismiss(); return@setOnClickListener }
                                dialog.dismiss()
                                AppUtils.confirmationDialog(
                                    requireActivity(),
                                    getString(R.string.delete),
                                    getString(R.string.delete_title),1
                                ) {
                                    AppUtils.showProgressBar(requireActivity())
                                    lifecycleScope.launch {
                                        // The path is looked up at launch time, and the position
                                        // is passed along with it to the view model.
                                        galleryViewModel.deleteImageFromGallery(galleryList[position], position)
                                    }
                                }
                            }
                        }
                    })
                    binding.recyclerView.visibility = View.VISIBLE
                    // Two vertical columns of staggered height, so images keep their own aspect
                    // ratios.
                    binding.recyclerView.layoutManager =
                        StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                    binding.recyclerView.adapter = galleryAdapter
                } else {
                    // On reuse, the adapter's list is replaced and the whole grid is redrawn,
                    // since positions may have shifted after a sort or delete.
                    adapter.imagePaths = galleryList
                    adapter.notifyDataSetChanged()
                }
            } else {
                // With no images, the placeholder becomes a shortcut to the creation screen.
                binding.linearNoDataFound.setOnClickListener {
                    (requireActivity() as? MainActivity)?.openCreationScreen()
                }
                binding.recyclerView.visibility = View.GONE
                binding.linearNoDataFound.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            // Any failure during loading is only logged, leaving the views as they were.
            e.printStackTrace()
        }
    }

    /**
     * The header is rebuilt from the stored user on every call, not from the LiveData value, so it
     * always reflects what AppUtils.getUser returns now.
     */
    private fun updateProfileUi() {
        val user = AppUtils.getUser()
        if (user != null) {
            // Logged in: bordered button, "logout" label in black, the user's name and photo, with
            // a 1-pixel photo border.
            binding.linearLoginButton.background =
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.rounded_login_border
                )
            binding.textViewLogin.text = getString(R.string.logout)
            binding.textViewLogin.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.black
                )
            )
            binding.textViewName.text = user.fullName
            binding.imageViewProfile.borderWidth = 1
            AppUtils.loadImageInto(
                requireContext(),
                user.userImage,
                binding.imageViewProfile,
                R.drawable.ic_profile_image,
                R.drawable.ic_profile_image
            )
        } else {
            // Logged out: filled button, "login" label in white, a placeholder name and the
            // default avatar.
            binding.linearLoginButton.background =
                ContextCompat.getDrawable(
                    requireActivity(),
                    R.drawable.rounded_login
                )
            binding.textViewLogin.text = getString(R.string.login)
            binding.textViewLogin.setTextColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.white
                )
            )
            binding.textViewName.text = getString(R.string.profile_username)
            binding.imageViewProfile.setImageResource(R.drawable.ic_profile_image)
        }
        // The gallery reloads on every profile refresh, including after login, logout and delete.
        loadGallery()
        // The counts are reset to zero first, so a logged-out user, a user without a socialId or
        // an offline device sees zeros instead of stale numbers.
        binding.textViewUploads.text = 0.toString()
        binding.textViewLikes.text = 0.toString()

        val currentUser = AppUtils.getUser()
        if (currentUser != null) {

            // Stats are fetched only for accounts with a non-empty socialId.
            if (!currentUser.socialId.isNullOrEmpty()) {
                if (!AppUtils.isNetworkAvailable(requireActivity())) {
                    showErrorMessage(getString(R.string.no_internet))
                } else {
                    val params = HashMap<String, String>()
                    // The request is keyed by uid. A stored user with a null uid makes this line
                    // throw NullPointerException.
                    params["user_id"] = currentUser.uid!!
                    // Fetch the user's upload and like counts
                    lifecycleScope.launch {
                        // Suspends until the view model returns. The labels are updated only after
                        // that, in lifecycleScope.
                        val stats = userViewModel.getUserStats(params)
                        binding.textViewUploads.text = AppUtils.formatCount(stats.uploadCount)
                        binding.textViewLikes.text = AppUtils.formatCount(stats.likeCount)
                    }
                }
            }
        }
    }

    /**
     * Signs the user out, closes the progress shown for it and tells the screens that watch the
     * login state.
     */
    private fun signOut(activity: Activity) {
        // Runs in this order: clear the stored session, close the progress bar, then publish
        // false, so the loginState observer redraws the logged-out header after getUser no longer
        // returns a user.
        AppUtils.logout(activity)
        (activity as? MainActivity)?.dismissProgress()
        userViewModel.loginState.value = false
    }
}
