/*
 * Hosts the app's single navigation activity and coordinates sign-in, image upload, rewarded ads
 * and the edited bitmap that the editing fragments share. onCreate builds the binding and starts
 * several background requests: Google sign-in setup, the push token, review info and update info.
 * It then creates the shared API client and loads feature files, in that order. A selected image
 * goes through handleImageSelected, which opens the upload sheet either directly or after a
 * rewarded ad. Submitting the sheet launches PostSubmitJob behind a progress dialog tagged
 * "progressTag", which dismissProgress or showError removes. The companion holds suspend network
 * helpers and state shared across instances, and back presses are routed by the name of the
 * current navigation destination.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.viewbinding.ViewBindings
import app.bottomsheet.LoginBottomSheet
import app.bottomsheet.UploadSheetFragment
import app.binding.MainBinding
import config.AdConfig
import app.api.ApiClient
import app.editor.support.AppUtils
import app.editor.support.DownloadFileTask
import app.gallery.AuthCredentialForwarder
import app.gallery.AuthResultHandler
import app.gallery.BitmapSaveCoroutine
import app.gallery.FacebookLoginCallback
import app.gallery.FilesDataLoader
import app.gallery.FilesPermissionCheck
import app.gallery.PostSubmitJob
import app.gallery.SignInResultHandler
import app.gallery.UpdateFlowLambda
import app.callback.BooleanCallback
import app.callback.LoginCallback
import callback.SheetCallback
import prefs.PrefsStore
import app.vpn.VpnConnector
import app.vpn.VpnStopCallback
import app.viewmodel.GalleryViewModel
import app.viewmodel.UserViewModel
import ads.AdManager
import com.facebook.CallbackManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.DownloadFilesModel
import com.callavex.princess.fashion.dress.montage.editor.models.FilesData
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.InitialFragment
import com.callavex.princess.fashion.dress.montage.editor.ui.home.HomeFragment
import dialog.LoadingDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import java.io.File
import kotlin.jvm.internal.Ref
import unified.vpn.sdk.UnifiedSdk

class MainActivity : AppCompatActivity() {

    companion object {
        /**
         * Process-wide flag kept in the companion. onDestroy clears it only after both its
         * early-return checks pass, so an early return leaves it unchanged.
         */
        var isActive: Boolean = false

        /**
         * Builds a form map and sends it through addPost. Returns true only when AppUtils.isOne
         * accepts the response code; a null apiClient, a null model or a thrown exception all give
         * false.
         */
        suspend fun postSocialShare(
            ctx: MainActivity,
            socialId: String,
            userId: String,
            postDescription: String?,
            imageUrl: String
        ): Boolean {
            val p = HashMap<String, String>().apply {
                put("social_id", socialId)
                put("user_id", userId)
                // A null or empty description is sent as an empty string, so the post_description
                // key is always present in the map.
                put("post_description", if (!postDescription.isNullOrEmpty()) postDescription else "")
                put("post_image_url", imageUrl)
                // The app link is read from remote config on each call, so a changed config value
                // takes effect on the next share.
                put("post_app_url", AppUtils.getRemoteConfigString("app_link"))
                put("app_name", ctx.getString(R.string.app_name))
            }
            // Exceptions from the network call are caught here, so this suspend function reports
            // failure as false rather than throwing to the caller.
            val model = try {
                ApplicationClass.apiClient?.addPost(p)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            model?.let {
                if (AppUtils.isOne(it.responseCode)) return true
            }
            return false
        }

        /**
         * The ObjectRef is the only state passed between the two steps: FilesDataLoader fills it
         * on the IO dispatcher, then FilesPermissionCheck reads it on Main. The second withContext
         * starts only after the first returns, so the loader's result is in place before the check
         * runs.
         */
        suspend fun loadFeatureFiles(ctx: MainActivity) {
            val files = Ref.ObjectRef<FilesData?>()
            withContext(Dispatchers.IO, FilesDataLoader(files))
            withContext(Dispatchers.Main, FilesPermissionCheck(files, ctx))
        }

        /**
         * Lives in the companion, so every MainActivity instance in the process shares it and it
         * outlives activity recreation.
         */
        var pendingFiles: ArrayList<String> = arrayListOf()

        suspend fun uploadImage(
            ctx: MainActivity,
            file: File,
            postDescription: String?
        ): String? {
            // Without a content resolver the function returns null before anything is read or
            // sent.
            val resolver = ctx.contentResolver ?: return null
            val inputStream = resolver.openInputStream(Uri.fromFile(file))
            val fileData = inputStream?.let { AppUtils.getBytes(it) }
            val requestFile = fileData!!.toRequestBody("image/*".toMediaTypeOrNull())
            val multiPartFile = MultipartBody.Part.createFormData(
                "file", file.name, requestFile
            )

            // A null description ends the upload here with null, before any network call; an empty
            // string is still sent.
            val descriptionBody = postDescription?.toRequestBody("text/plain".toMediaType()) ?: return null
            val model = try {
                ApplicationClass.apiClient?.uploadPart(descriptionBody, multiPartFile)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            model?.let { data ->
                if (AppUtils.isOne(data.responseCode)) {
                    AppUtils.getUser()?.let {
                        // The count is changed and saved under the "user" key only when
                        // ApplicationClass.settingsHelper is non-null; otherwise the user object
                        // is left as it was.
                        if (ApplicationClass.settingsHelper != null) {
                            // A stored "2" becomes "3"; none stored yet counts as 0, so it becomes "1".
                            it.uploads = ((it.uploads?.toIntOrNull() ?: 0) + 1).toString()
                            if (ApplicationClass.settingsHelper != null)
                                PrefsStore.putValue("type_string", "user", Gson().toJson(it))
                        }
                    }

                    // The local file is removed only after a successful upload, so a failed or
                    // rejected upload leaves it on disk.
                    if (file.exists())
                        file.delete()
                    return data.responseMsg
                }
            }
            return null
        }

        /**
         * Pairs the first nine URLs with fixed download ids. One try block wraps all the adds, so
         * a shorter list stops at the first missing index but keeps the models already added; for
         * example, four URLs give models for img[0] to img[3], and the IndexOutOfBoundsException
         * is logged.
         */
        fun downloadFiles(ctx: MainActivity, img: ArrayList<String>) {
            val modelList = arrayListOf<DownloadFilesModel>()
            try {
                modelList.add(DownloadFilesModel(img[0], 1952))
                modelList.add(DownloadFilesModel(img[1], 1953))
                modelList.add(DownloadFilesModel(img[2], 1950))
                modelList.add(DownloadFilesModel(img[3], 1951))
                modelList.add(DownloadFilesModel(img[4], 1954))
                modelList.add(DownloadFilesModel(img[5], 1955))
                modelList.add(DownloadFilesModel(img[6], 1956))
                modelList.add(DownloadFilesModel(img[7], 1957))
                modelList.add(DownloadFilesModel(img[8], 1958))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            modelList.forEach { model ->
                if (!model.url.isNullOrEmpty() && !AppUtils.isFileDownloaded(ctx, File(model.url).name)) {
                    if (!model.url.isNullOrEmpty() && model.downloadId > 0)
                        // Each download runs in its own new scope with a fresh Job. It is not tied
                        // to the activity lifecycle, so destroying the activity does not cancel
                        // it.
                        CoroutineScope(Job() + Dispatchers.IO).launch(block = DownloadFileTask(ctx, model))
                }
            }
        }

        /**
         * Goes through showError, so any open progress dialog is also dismissed before the toast.
         */
        fun showSomethingWentWrong(ctx: MainActivity) {
            ctx.showError(ctx.getString(R.string.something_went_wrong))
        }
    }

    /**
     * Activity-scoped view models, created lazily on first access and kept across configuration
     * changes.
     */
    val socialViewModel: UserViewModel by viewModels()
    val adViewModel: GalleryViewModel by viewModels()

    /**
     * Releases every bitmap the editing screens share. Each static bitmap is recycled and nulled
     * only when AppUtils.isBitmapValid accepts it. Exceptions and OutOfMemoryError are logged and
     * swallowed, so a failure partway leaves the later bitmaps untouched.
     */
    fun clearBitmaps() {
        try {
            // Uses setEditedBitmap rather than the field, so BitmapSaveCoroutine also runs with
            // the cleared value.
            setEditedBitmap(null)

            if (AppUtils.isBitmapValid(InitialFragment.originalBitmap)) {
                // After recycle, any other reference still held to this bitmap can no longer be
                // drawn, which is why the static field is nulled right after.
                InitialFragment.originalBitmap?.recycle()
                InitialFragment.originalBitmap = null
            }
            if (AppUtils.isBitmapValid(InitialFragment.cachedBitmap)) {
                InitialFragment.cachedBitmap?.recycle()
                InitialFragment.cachedBitmap = null
            }

            if (AppUtils.isBitmapValid(FinalFragment.sourceBitmap)) {
                FinalFragment.sourceBitmap?.recycle()
                FinalFragment.sourceBitmap = null
            }
            if (AppUtils.isBitmapValid(FinalFragment.previewBitmap)) {
                FinalFragment.previewBitmap?.recycle()
                FinalFragment.previewBitmap = null
            }

            // Runs only once all four bitmaps have been handled; an exception earlier in the block
            // skips it.
            FinalFragment.StateCleaner.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
    }

    var previewBitmap: Bitmap? = null
    /**
     * The setter is private, so other classes change it only through setEditedBitmap or
     * saveEditedBitmap; loadEditedBitmap may also refill it from edited.png.
     */
    var editedBitmap: Bitmap? = null
        private set
    /**
     * The last upload sheet created by showUploadDialog; the sheet callback's onDismiss closes it
     * through this reference.
     */
    var imageDialog: UploadSheetFragment? = null
    /**
     * Holds at most one loaded ad. The load callback sets it and dismissal clears it, so null
     * means no ad is ready to show.
     */
    var rewardedAd: RewardedAd? = null
    var binding: MainBinding? = null
    /**
     * Replaced with a new instance each time the Facebook option (type 2) is chosen.
     */
    var callbackManager: CallbackManager? = null
    var googleSignInClient: GoogleSignInClient? = null
    var navController: NavController? = null
    /**
     * The last selected image URI, stored even when empty. showUploadDialog passes it to the sheet
     * as the "imageUri" argument.
     */
    var imageUri: String? = null
    /**
     * Read when a rewarded ad is dismissed: if true, the upload sheet opens right after the ad
     * closes.
     */
    var showUploadOnDismiss = false
    var reviewManager: ReviewManager? = null
    /**
     * Stays null unless the review-flow request made in onCreate succeeds.
     */
    var reviewInfo: ReviewInfo? = null
    var lastError: String = ""

    /**
     * Night mode is set before super.onCreate, so the light theme is already in force when the
     * activity is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Force light mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_main, null, false)
        val root = view as ConstraintLayout
        // The binding is built by hand. A layout without loginButton throws at once, and the
        // message carries the resource name.
        val loginButton = ViewBindings.findChildViewById<LoginButton>(view, R.id.loginButton)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.loginButton)
            )
        binding = MainBinding(root, loginButton)
        setContentView(root)

        val sessionCounter = VpnConnector.sessionCounter
        // Ad settings are fetched only for session counter values 2, 3 or 4; every other value
        // skips the fetch. MainScope is not tied to this activity, so the fetch continues if the
        // activity is destroyed.
        if (sessionCounter == 2 || sessionCounter == 4 || sessionCounter == 3) {
            val app = application as ApplicationClass
            MainScope().launch { app.fetchAdSettings() }
        }

        // requestIdToken makes an ID token available in the Google sign-in result, alongside the
        // email.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id_google)).requestEmail().build()

        // If getClient throws, googleSignInClient stays null. Choosing Google login then makes
        // signInIntent null, the !! in onLogin throws, and that catch shows the generic error.
        try {
            googleSignInClient = GoogleSignIn.getClient(this, gso)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The token is kept in lastError and sent as fcm_code at login.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) lastError = task.result
        }

        // The layout set above must contain nav_host_fragment, or this lookup throws.
        navController = Navigation.findNavController(this, R.id.nav_host_fragment)

        // Derived from the remote config value: a site_url of "S" gives "S/Suit_App/SocialSuit".
        AdConfig.socialUrl = AppUtils.getRemoteConfigString("site_url") + "/Suit_App/SocialSuit"

        reviewManager = ReviewManagerFactory.create(this)
        // Only the request is made here. The task result lands in reviewInfo later, and a failed
        // task leaves it null.
        val requestReviewFlow = reviewManager?.requestReviewFlow()
        requestReviewFlow?.addOnCompleteListener { task ->
            if (task.isSuccessful) reviewInfo = task.result
        }

        val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        // Only success has a listener: UpdateFlowLambda receives the manager and this activity,
        // and a failed info request is silently ignored.
        appUpdateInfoTask.addOnSuccessListener(UpdateFlowLambda(appUpdateManager, this))

        // The shared API client is created at most once and stored on ApplicationClass before
        // loadFeatureFiles runs.
        lifecycleScope.launch {
            // An existing ApiClient.instance is reused, so a new client is constructed only when
            // neither reference is set.
            if (ApplicationClass.apiClient == null) {
                if (ApiClient.instance == null)
                    ApiClient.instance = ApiClient(this@MainActivity)
                ApplicationClass.apiClient = ApiClient.instance
            }
            // Runs inside lifecycleScope after the client assignment, so it is cancelled if the
            // activity is destroyed first.
            loadFeatureFiles(this@MainActivity)
        }
    }

    /**
     * Returns early when the application is not an ApplicationClass or has no app open manager; in
     * those cases isActive is not cleared and the VPN is not stopped.
     */
    override fun onDestroy() {
        super.onDestroy()

        val app = application
        if (app !is ApplicationClass)
            return

        val appOpenManager = app.appOpenManager
        if (appOpenManager == null)
            return

        val privacyController = app.privacyController
        // The cached app open ad is dropped only when a privacyController exists.
        privacyController?.let {
            if (appOpenManager.appOpenAd != null) {
                appOpenManager.appOpenAd = null
            }
        }

        isActive = false

        if (privacyController != null)
            // Stops the VPN with the "m_ui" reason; VpnStopCallback receives the
            // privacyController.
            UnifiedSdk.g().vpn.stop("m_ui", VpnStopCallback(privacyController))

    }

    override fun onResume() {
        super.onResume()

        // Recomputed on every resume, so a new remote config value for site_url takes effect the
        // next time the activity comes to the foreground.
        AdConfig.imgBase = AppUtils.getRemoteConfigString("site_url") + "/Suit_App/SocialSuit/post_images/"

        // Only notifications of type 2 switch the home tab. A missing extra reads as -1 and is
        // ignored. Checked here, once Home is added, and for a tap while running (onNewIntent);
        // the extra is dropped so later resumes keep the tab.
        if (intent.getIntExtra("type", -1) == 2) {
            intent.removeExtra("type")
            notifyHomeFragment(2, Bundle().apply {
                putInt("type", 2)
            })
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the onResume that follows reads the new extras rather than
        // the launch intent's.
        setIntent(intent)
    }

    /**
     * Registered as a property initializer, during construction and before the activity starts, as
     * the Activity Result API requires. Results go to SignInResultHandler with login type 0.
     */
    val signInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SignInResultHandler(this, 0))

    /**
     * Installs a callback on the static LoginBottomSheet.loginCallback and then shows the sheet.
     * Each call replaces the previous callback. Type 1 starts Google sign-in, type 2 starts
     * Facebook through the hidden login button, and type 3 starts Firebase OAuth with twitter.com.
     */
    fun showLoginOptions() {
        LoginBottomSheet.loginCallback = object : LoginCallback {
            override fun onLogin(type: Int) {
                // Type 0 shows no progress dialog and matches no branch below.
                if (type != 0)
                    showProgress()
                when (type) {
                    1 -> {
                        try {
                            val signInIntent = googleSignInClient?.signInIntent
                            signInLauncher.launch(signInIntent!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showError(getString(R.string.something_went_wrong))
                        }
                    }

                    2 -> {
                        callbackManager = CallbackManager.Factory.create()
                        // The permissions and callback are set on the hidden LoginButton before
                        // performClick starts the Facebook flow.
                        binding!!.loginButton.setPermissions("email", "public_profile")
                        binding!!.loginButton.registerCallback(
                            callbackManager!!,
                            FacebookLoginCallback(
                                this@MainActivity
                            )
                        )
                        binding!!.loginButton.performClick()
                    }

                    3 -> {
                        try {
                            val provider = OAuthProvider.newBuilder("twitter.com")
                            // A non-null pending result means a provider sign-in is already in
                            // progress, for example after the activity was recreated. The code
                            // attaches to that result rather than starting a second one.
                            val pendingResultTask = ApplicationClass.auth?.pendingAuthResult
                            if (pendingResultTask != null) {
                                // On this path a failure reports login type 2 to
                                // SignInResultHandler, while the fresh sign-in below reports type
                                // 3.
                                pendingResultTask
                                    .addOnSuccessListener(
                                        AuthResultHandler(this@MainActivity)
                                    )
                                    .addOnFailureListener(
                                        SignInResultHandler(
                                            this@MainActivity,
                                            2
                                        )
                                    )

                            } else {
                                val signInTask = ApplicationClass.auth?.startActivityForSignInWithProvider(
                                        this@MainActivity,
                                        provider.build()
                                    )
                                // A successful fresh sign-in goes to AuthCredentialForwarder; a
                                // failure goes to SignInResultHandler with type 3.
                                signInTask
                                    ?.addOnSuccessListener(
                                        AuthCredentialForwarder(
                                            this@MainActivity
                                        )
                                    )
                                    ?.addOnFailureListener(
                                        SignInResultHandler(
                                            this@MainActivity,
                                            3
                                        )
                                    )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        LoginBottomSheet().show(
            supportFragmentManager,
            LoginBottomSheet::class.java.getSimpleName()
        )
    }

    /**
     * A null credential only dismisses the progress dialog. Otherwise Firebase sign-in runs, and
     * SignInResultHandler receives the outcome with the given login type. The listener is
     * registered with this activity as its scope; if ApplicationClass.auth is null, nothing
     * happens.
     */
    fun signInWithCredential(credential: AuthCredential?, loginType: Int) {
        if (credential == null) {
            dismissProgress()
            return
        }

        ApplicationClass.auth?.let {
            val resultTask = it.signInWithCredential(credential)
            resultTask?.addOnCompleteListener(
                this@MainActivity,
                SignInResultHandler(
                    this@MainActivity,
                    loginType
                )
            )
        }
    }

    /**
     * Sets the field first, then launches BitmapSaveCoroutine in lifecycleScope, so the coroutine
     * sees the new value and is cancelled if the activity is destroyed.
     */
    fun setEditedBitmap(bitmap: Bitmap?) {
        editedBitmap = bitmap
        lifecycleScope.launch(block = BitmapSaveCoroutine(this@MainActivity))
    }

    /**
     * Sets the edited bitmap; save also writes it to edited.png, as setEditedBitmap does.
     */
    fun saveEditedBitmap(bitmap: Bitmap?, save: Boolean) {
        if (save) setEditedBitmap(bitmap) else editedBitmap = bitmap
    }

    /**
     * Without preview, returns the field as it is, possibly null. With preview, a valid field is
     * returned; otherwise edited.png in the pictures directory is decoded. Decode failures and
     * OutOfMemoryError give null plus a toast, and the result is cached in editedBitmap.
     */
    fun loadEditedBitmap(preview: Boolean): Bitmap? {
        if (!preview)
            return editedBitmap

        if (AppUtils.isBitmapValid(editedBitmap))
            return editedBitmap

        editedBitmap = try {
            val path = File(AppUtils.getPicturesDir(this), "edited.png").path
            // The path always ends in "edited.png", so it is never empty; a missing or unreadable
            // file makes decodeFile return null.
            if (path.isNotEmpty()) BitmapFactory.decodeFile(path) else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }

        if (!AppUtils.isBitmapValid(editedBitmap)) {
            AppUtils.showToast(this@MainActivity, getString(R.string.invalid_image_select_again))
        }
        return editedBitmap
    }

    /**
     * Each call adds a new LoadingDialogFragment under the "progressTag" tag that dismissProgress
     * looks up. If show throws, for example after the state is saved, the error is logged.
     */
    public fun showProgress() {
        try {
            LoadingDialogFragment().show(supportFragmentManager, "progressTag")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showError(error: String) {
        dismissProgress()
        AppUtils.showToast(this, error)
    }

    fun dismissProgress() {
        try {
            val fragment = supportFragmentManager.findFragmentByTag("progressTag")
            if (fragment != null && fragment is LoadingDialogFragment) {
                // dismissAllowingStateLoss lets the dialog close even after onSaveInstanceState,
                // where a plain dismiss would throw.
                fragment.dismissAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a callback for the upload sheet. An empty or null submitted image shows a toast.
     * Otherwise the progress dialog is shown and PostSubmitJob is launched in lifecycleScope with
     * the description and data.
     */
    fun showUploadDialog() {
        val photoCallback = object : SheetCallback {
            override fun onDismiss() {
                imageDialog?.dismiss()
            }

            override fun onSubmit(data: String?, resultDescription: String?) {
                if (data.isNullOrEmpty()) {
                    AppUtils.showToast(this@MainActivity, getString(R.string.something_went_wrong))
                    return
                }

                showProgress()
                lifecycleScope.launch(block = PostSubmitJob(this@MainActivity, resultDescription, data))
            }
        }

        // A static field, so the most recently opened sheet's callback is the one that any sheet
        // calls.
        UploadSheetFragment.sharedCallback = photoCallback
        imageDialog = UploadSheetFragment().apply {
            arguments = Bundle().apply { putString("imageUri", this@MainActivity.imageUri) }
        }

        try {
            imageDialog?.show(supportFragmentManager, UploadSheetFragment::class.java.simpleName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleImageSelected(imageUri: String?) {
        this.imageUri = imageUri

        if (imageUri.isNullOrEmpty()) {
            AppUtils.showToast(this, getString(R.string.image_invalid))
            return
        }

        val user = AppUtils.getUser()
        // Users with recorded uploads have to watch a rewarded ad before uploading again
        if (user?.uploads.isNullOrEmpty() || user?.uploads == "0") {
            showUploadDialog()
        } else {
            // Loading starts before the dialog is shown, so an ad that finishes loading meanwhile
            // can be shown when the user confirms.
            loadRewardedAd()
            AppUtils.showRewardedVideoDialog(
                this@MainActivity,
                1991,
                null,
                object : BooleanCallback {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            // If no ad has loaded by the time the user confirms, another load is
                            // started and a toast is shown; the user has to select the image
                            // again.
                            if (rewardedAd != null) {
                                // SignInResultHandler with type 4 receives the reward event here.
                                rewardedAd?.show(
                                    this@MainActivity,
                                    SignInResultHandler(
                                        this@MainActivity,
                                        4
                                    )
                                )
                            } else {
                                loadRewardedAd()
                                AppUtils.showToast(
                                    this@MainActivity,
                                    getString(R.string.no_video_available)
                                )
                            }
                        }
                    }
                })
        }
    }

    /**
     * Does nothing when the ad id is empty or an ad is already held. The dismissal callback is
     * attached only after a successful load.
     */
    fun loadRewardedAd() {
        val id = AdManager.getAdId(this, "reward_ad_id")
        if (id.isEmpty())
            return

        val callback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Cleared on dismissal because a shown ad is spent, so the next loadRewardedAd
                // fetches a new one.
                rewardedAd = null
                if (showUploadOnDismiss) {
                    showUploadDialog()
                }
            }

            override fun onAdShowedFullScreenContent() {}
        }

        if (rewardedAd == null) {
            try {
                RewardedAd.load(
                    this,
                    id,
                    AdManager.buildAdRequest(),
                    object : RewardedAdLoadCallback() {
                        override fun onAdLoaded(ad: RewardedAd) {
                            rewardedAd = ad
                            rewardedAd?.fullScreenContentCallback = callback
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sign-in asked for from the upload of a saved creation (list[position]) on the profile. The
     * creation is uploaded from the profile again once signed in.
     */
    fun showLoginOptionsFromGallery(position: Int, list: List<String>) {
        showLoginOptions()
    }

    /**
     * Opens the selection tab of Home, where a new creation starts.
     */
    fun openCreationScreen() {
        notifyHomeFragment(HomeFragment.SELECTION_MENU_ITEM, null)
    }

    fun notifyHomeFragment(mode: Int, bundle: Bundle?) {
        // Only the first fragment of the support manager is checked, and only if it is a
        // NavHostFragment. Every added HomeFragment among its children receives the tab switch.
        val navHost = supportFragmentManager.fragments.first() as? NavHostFragment
        navHost?.childFragmentManager?.fragments
            ?.forEach { fragment ->
                if (fragment.isAdded && fragment is HomeFragment)
                    fragment.switchTab(mode, bundle)
            }
    }

    @SuppressLint("RestrictedApi")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The current destination's display name is compared with full resource names below.
        val destinationName = navController?.currentDestination?.displayName

        // On Home, mode 1 asks for exit confirmation. Any other mode with a "from" argument of
        // "fromFinal" switches to tab 3 when in mode 2 and pops the back stack otherwise; all
        // remaining cases switch to tab 1.
        if (destinationName == "com.callavex.princess.fashion.dress.montage.editor:id/homeFragment") {
            val navHost = supportFragmentManager.fragments.first()
            if (navHost is NavHostFragment) {
                navHost.childFragmentManager.fragments.forEach { fragment ->
                    if (fragment.isAdded && fragment is HomeFragment) {
                        if (fragment.mode == 1) {
                            AppUtils.showActionDialog(this@MainActivity, 2, object : BooleanCallback {
                                override fun onResult(result: Boolean) {
                                    if (result)
                                        this@MainActivity.finish()
                                }

                            })
                        } else {
                            val tag = fragment.arguments?.getString("from")?.ifEmpty { "" }
                            if (tag?.isNotEmpty() == true && tag == "fromFinal") {
                                if (fragment.mode == 2)
                                    fragment.switchTab(3, null)
                                else
                                    navController?.popBackStack()
                            } else
                                fragment.switchTab(1, null)
                        }
                    }
                }
                // Returns whether or not a HomeFragment was found, so on Home the default back
                // handling never runs.
                return
            }

        } else if (destinationName == "com.callavex.princess.fashion.dress.montage.editor:id/finalFragment") {
            // Leaving the final screen needs confirmation. On yes, the dispatcher handles the back
            // press instead of this method.
            AppUtils.showConfirmDialog(
                this@MainActivity,
                message = getString(R.string.go_back_lose_progress),
                callback = object : BooleanCallback {
                    override fun onResult(result: Boolean) {
                        if (result) {
                            this@MainActivity.onBackPressedDispatcher.onBackPressed()
                        }
                    }
                })
            return
        }

        // The dispatcher runs registered callbacks, such as navigation's, or its fallback. Because
        // this override does not call super, it is not re-entered.
        onBackPressedDispatcher.onBackPressed()
    }
}
