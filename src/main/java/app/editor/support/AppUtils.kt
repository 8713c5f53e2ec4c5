/*
 * Gathers shared helpers: listing and numerically sorting image and asset files, loading images
 * with Picasso and Glide, resizing and saving bitmaps, building dialogs, toasts and native ads,
 * signing out, and checking feature locks. Many results depend on state held by ApplicationClass
 * (settingsHelper, mFirebaseRemoteConfig, auth, analytics) and PrefsStore, and fall back to "",
 * true or null when that state is missing. Lock checks compare a comma-separated Remote Config
 * list of locked ids with a '#'-joined id string that the unlock methods append to.
 * listCategoryFiles extracts a category zip once under the Downloads app folder and lists it, or
 * falls back to sendFeatureRequest.
 */
package app.editor.support

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Html
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.login.LoginManager
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.button.MaterialButton
import com.google.gson.GsonBuilder
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermissionUtil
import com.gun0912.tedpermission.normal.TedPermission
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.User
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

import app.binding.PrivacyPolicyBinding
import app.binding.RewardedVideoBinding
import app.api.ApiService
import app.api.HeaderInterceptor
import app.bottomsheet.ChoiceCallback
import app.feed2.DialogCloseListener
import app.feed2.PostDialogClickListener
import ads.AdManager
import prefs.PrefsStore
import callbacks.BitmapCallback
import app.callback.BooleanCallback
import callbacks.NativeAdListener

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.Arrays
import java.util.ConcurrentModificationException
import java.util.concurrent.TimeUnit

import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AppUtils {

    /**
     * Returns full paths of the .png, .jpg and .jpeg files directly inside path, ordered by
     * parseImageNumber of each name. A null or empty path, a path that is not a readable
     * directory, or any failure gives an empty list.
     */
    fun listPngFiles(path: String?): ArrayList<String> {
        val arr = ArrayList<String>()
        if (path.isNullOrEmpty()) return arr
        val home = File(path)
        try {
            // listFiles returns null when home is not a directory or cannot be read; the !! then
            // throws into the catch below, which turns the failure into an empty result.
            val files = home.listFiles(FileExtensionFilterPNG())!!
            if (files.isNotEmpty()) {
                // Sorting by the number after the last '_' puts "img_2.png" before "img_10.png",
                // where a plain name sort would reverse them; names without a readable number
                // count as 0 and come first.
                Arrays.sort(files) { file1, file2 ->
                    parseImageNumber(file1.name) - parseImageNumber(file2.name)
                }
                for (file in files) arr.add(file.path)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Clearing drops any paths added before the failure, so callers get either the full
            // sorted list or nothing.
            arr.clear()
        }
        return arr
    }

    /**
     * Hashes the app's signing certificate with sha and returns the Base64 text. The loops
     * overwrite signatureString on each element, so only the hash of the last certificate is
     * returned; any failure leaves "".
     */
    fun getSignatureHash(context: Context): String {
        var signatureString = ""
        try {
            // From Android 9 the certificates come from signingInfo; older releases use the
            // deprecated GET_SIGNATURES field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo =
                    context.packageManager.getPackageInfo(
                        context.packageName, PackageManager.GET_SIGNING_CERTIFICATES
                    )
                val signingInfo = packageInfo.signingInfo
                // With several signers the current signers are read; with one signer its
                // certificate history is read instead, and the last entry of that history decides
                // the result.
                if (signingInfo.hasMultipleSigners()) {
                    for (element in signingInfo.apkContentsSigners) signatureString = sha(element)
                } else {
                    for (element in signingInfo.signingCertificateHistory) signatureString =
                        sha(element)
                }
            } else {
                @Suppress("DEPRECATION") val packageInfo =
                    context.packageManager.getPackageInfo(
                        context.packageName, PackageManager.GET_SIGNATURES
                    )
                for (element in packageInfo.signatures) signatureString = sha(element)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return signatureString
    }

    /**
     * "SHA" names SHA-1 in the Java security providers, giving a 20-byte digest; NO_WRAP keeps the
     * Base64 text on one line with no trailing newline, so it compares as a plain string.
     */
    private fun sha(element: Signature): String {
        val md = MessageDigest.getInstance("SHA")
        md.update(element.toByteArray())
        return Base64.encodeToString(
            md.digest(), Base64.NO_WRAP
        )
    }

    /**
     * Path of an app-named folder under the app's external Downloads directory, ending in '/', so
     * callers append a file name directly. The folder itself is not created here.
     */
    fun getDownloadsAppFolder(context: Context): String {
        return "${
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        }/${context.getString(R.string.app_name)}/"
    }

    /**
     * Accepts names ending in .png, .jpg or .jpeg in all-lower or all-upper case; mixed case such
     * as ".Png" is rejected. The directory argument is not used.
     */
    class FileExtensionFilterPNG : FilenameFilter {
        override fun accept(dir: File?, name: String?): Boolean {
            return name!!.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpg") || name.endsWith(
                ".JPG"
            ) || name.endsWith(".jpeg") || name.endsWith(".JPEG")
        }
    }

    /**
     * Reads the number between the first '_' and the first '.', so "bg_12.png" gives 12. Without
     * any '_' the start index is 0, so "12.png" also gives 12. When the text is not an integer, as
     * with "b_3" from "a_b_3.png", or the '.' is missing, the exception is printed and 0 is
     * returned.
     */
    private fun parseFileNumber(fileName: String): Int {
        var fileNumber = 0
        try {
            fileNumber = fileName.substring(
                fileName.indexOf('_') + 1, fileName.indexOf('.')
            ).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileNumber
    }

    // Number between the last '_' and the first '.' of an image file name
    fun parseImageNumber(fileName: String): Int {
        var fileNumber = 0
        try {
            // For "a_b_3.png" this reads "3"; a '.' before the last '_', as in "a.b_3.png", puts
            // the start index past the end, and the resulting throw leaves 0.
            fileNumber = fileName.substring(
                fileName.lastIndexOf('_') + 1, fileName.indexOf('.')
            ).toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return fileNumber
    }

    /**
     * Deletes children before the directory itself, because File.delete removes only empty
     * directories. A failed deletion is not reported.
     */
    fun deleteRecursively(file: File) {
        if (file.isDirectory) {
            for (child in file.listFiles()!!) deleteRecursively(
                child
            )
        }
        file.delete()
    }

    /**
     * Shows an AlertDialog and reports the button pressed: true for positive, false for negative.
     * Title and button texts default to string resources. Closing the dialog with back or an
     * outside touch calls neither, so callback may never run.
     */
    fun showConfirmDialog(
        context: Context,
        title: String = context.getString(R.string.attention),
        message: String,
        positiveText: String = context.getString(R.string.yes),
        negativeText: String = context.getString(R.string.no),
        callback: BooleanCallback?
    ) {
        // apply configures the builder in place; show() then builds and displays the dialog in one
        // call.
        val alertDialog = AlertDialog.Builder(context).apply {
            this.setTitle(title)
            setMessage(message)
            setPositiveButton(positiveText) { _, _ -> callback?.onResult(true) }
            setNegativeButton(negativeText) { _, _ -> callback?.onResult(false) }
        }
        alertDialog.show()
    }

    /**
     * A yes/no dialog with title and message; only yes runs onConfirm. type is the caller's kind of
     * action (0 upload or logout, 1 delete) and does not change the dialog.
     */
    fun confirmationDialog(activity: Activity, title: String, message: String, type: Int, onConfirm: () -> Unit) {
        showConfirmDialog(activity, title, message, callback = { confirmed -> if (confirmed) onConfirm() })
    }

    /**
     * Shows MainActivity's progress dialog, which MainActivity.dismissProgress closes. The dialog
     * has no text, so message is not shown.
     */
    fun showProgressBar(activity: Activity, message: String? = null) {
        (activity as? MainActivity)?.showProgress()
    }

    /**
     * Shares the app's store link (remote "app_link") as text through a chooser.
     */
    fun shareApp(activity: Activity) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, getRemoteConfigString("app_link"))
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_image_via)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens url, a store or web link, in whatever app handles it (the Play Store or a browser). A
     * null or empty url does nothing.
     */
    fun goToPlayStoreOrBrowser(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lets view draw behind the system bars and pads it by their insets when fitSystemBars is
     * set; colours the status bar and picks dark status-bar icons when lightStatusBar is set.
     */
    fun applyInsetsAndSystemBars(view: View, fitSystemBars: Boolean, statusBarColor: Int, lightStatusBar: Boolean) {
        // The window comes from the view's context, which must itself be an Activity; any other
        // context returns here without changing anything.
        val window = (view.context as? Activity)?.window ?: return
        window.statusBarColor = statusBarColor
        // A light status bar appearance means dark icons, suited to a light statusBarColor.
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = lightStatusBar
        if (fitSystemBars) {
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom)
                // The insets are returned unconsumed, so child views still receive them after this
                // padding is applied.
                insets
            }
        }
    }

    /**
     * Same steps as startPulseFadeIn: loads pulse_fade_in and gives the view to
     * HeartAnimationListener before starting.
     */
    fun startPulseFadeInAlt(context: Context, view: ImageView) {
        val animFadein = AnimationUtils.loadAnimation(context, R.anim.pulse_fade_in)
        animFadein.setAnimationListener(HeartAnimationListener(view))
        view.startAnimation(animFadein)
    }

    /**
     * The listener is attached before startAnimation so it receives the start and end events of
     * this run.
     */
    fun startPulseFadeIn(context: Context, view: ImageView) {
        val animFadein = AnimationUtils.loadAnimation(context, R.anim.pulse_fade_in)
        animFadein.setAnimationListener(HeartAnimationListener(view))
        view.startAnimation(animFadein)
    }

    /**
     * Builds a long toast whose view is replaced by toast_layout showing message in its textView;
     * the empty text passed to makeText is never shown because the view is swapped.
     */
    @SuppressLint("InflateParams")
    fun showToast(context: Context, message: String) {
        val toast = Toast.makeText(context, "", Toast.LENGTH_LONG)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.toast_layout, null)
        layout.findViewById<TextView>(R.id.textView).text = message
        toast.view = layout
        // Passes the toast's own gravity and offsets back to it, so the position stays where the
        // system places it.
        toast.setGravity(toast.gravity, toast.xOffset, toast.yOffset)
        toast.show()
    }

    /**
     * Loads file (any URL or path Picasso accepts) asynchronously; once the bitmap arrives it is
     * written as PNG to the external cache and a share chooser opens with the image and the app
     * link text. A failed load does nothing.
     */
    fun shareImage(context: Context, file: String?) {
        try {
            Picasso.get().load(file).into(object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    try {
                        // The cache file has one fixed name, so each share overwrites the previous
                        // image.
                        val file = File(
                            context.externalCacheDir,
                            context.getString(R.string.share_image_file_name)
                        )
                        val fOut = FileOutputStream(file)
                        // PNG ignores the quality value; 100 is passed only because compress
                        // requires one.
                        bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                        fOut.flush()
                        fOut.close()
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra(
                            Intent.EXTRA_TEXT,
                            context.getString(R.string.share_image) + " " + getRemoteConfigString(
                                "app_link"
                            )
                        )
                        // The authority is the package name plus ".provider", which must match the
                        // FileProvider declared for the app; the read grant below lets the
                        // receiving app open the content URI.
                        intent.putExtra(
                            Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                                context,
                                context.applicationContext.packageName + ".provider",
                                file
                            )
                        )
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.type = "image/png"
                        context.startActivity(
                            Intent.createChooser(
                                intent, context.getString(R.string.share_image_via)
                            )
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            showToast(context, context.getString(R.string.something_went_wrong))
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            showToast(context, context.getString(R.string.something_went_wrong))
        }
    }

    /**
     * When mFirebaseRemoteConfig is null the !! throws and the catch returns "", and Remote Config
     * itself gives "" for a key with no value, so callers test for emptiness rather than null.
     */
    fun getRemoteConfigString(key: String): String {
        return try {
            ApplicationClass.mFirebaseRemoteConfig?.getString(key)!!
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Ensures the external Pictures directory exists and returns its path with a trailing '/'.
     * mkdir creates only that last level.
     */
    fun getPicturesDir(context: MainActivity): String {
        val folder = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString())
        if (!folder.exists()) folder.mkdir()
        return "${context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)}/"
    }

    /**
     * Same as getPicturesDir but for an app-named subfolder of Pictures; mkdir creates only the
     * last level, so it relies on the Pictures directory already existing.
     */
    fun getAppPicturesFolder(context: FragmentActivity): String {
        val folder = File(
            "${
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            }/${context.getString(R.string.app_name)}"
        )
        if (!folder.exists()) folder.mkdir()
        return "${
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        }/${context.getString(R.string.app_name)}/"
    }

    /**
     * Decodes the image at file (a plain path or file URI, since only Uri.path is used), fits it
     * inside 720x1280 keeping its aspect ratio, applies the EXIF rotation and saves it as JPEG in
     * the Pictures directory. Returns the saved path, or null when the source size cannot be read
     * or the output bitmap cannot be allocated.
     */
    fun saveResizedImage(
        context: MainActivity, file: String, fileNameWithExtension: String?
    ): String? {
        val uri = Uri.parse(file)
        var filePath = uri.path
        var destinationImagePath: String? = null
        var scaledBitmap: Bitmap? = null
        val disWidth = 720
        val disHeight = 1280
        val options = BitmapFactory.Options()
        // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
        // allocated, so a large image can be measured without loading it.
        options.inJustDecodeBounds = true
        var sourceBitmap: Bitmap? = null
        try {
            sourceBitmap = BitmapFactory.decodeFile(filePath, options)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
        val actualHeight = options.outHeight
        val actualWidth = options.outWidth
        // A decode error sets the sizes to -1, so an unreadable or non-image file ends here with
        // null.
        if (actualHeight <= 0 || actualWidth <= 0) return null
        // Width-to-height ratio
        val ratio: Float = actualWidth.toFloat() / actualHeight
        var newHeight = actualHeight
        var newWidth = actualWidth
        // Images already inside 720x1280 keep their size. Otherwise one side is pinned: a
        // 3000x4000 photo has ratio 0.75, above 720/1280 = 0.5625, so width becomes 720 and height
        // 720 / 3000 * 4000 = 960; a 1000x4000 strip has ratio 0.25, so height becomes 1280 and
        // width 320.
        if (actualHeight > disHeight || actualWidth > disWidth) {
            if (ratio < disWidth.toFloat() / disHeight) {
                newHeight = disHeight
                newWidth = (disHeight.toFloat() / actualHeight * actualWidth).toInt()
            } else if (ratio > disWidth.toFloat() / disHeight) {
                newWidth = disWidth
                newHeight = (disWidth.toFloat() / actualWidth * actualHeight).toInt()
            } else {
                newHeight = disHeight
                newWidth = disWidth
            }
        }
        // Picks a subsampling factor so the real decode is near the target size. For 3000x4000
        // down to 720x960 both ratios round to 4; the smaller of the two is taken so neither side
        // is shrunk further than the other needs.
        var inSampleSize = 1
        if (actualHeight > newHeight || actualWidth > newWidth) {
            val heightRatio = (actualHeight.toFloat() / newHeight).roundToInt()
            val widthRatio = (actualWidth.toFloat() / newWidth).roundToInt()
            inSampleSize = heightRatio.coerceAtMost(widthRatio)
        }
        val totalPixels = ((actualWidth * actualHeight).toFloat())
        val totalReqPixelsCap = (newWidth * newHeight * 2).toFloat()
        // Raises the factor while the sampled pixel count exceeds twice the target area. In the
        // 3000x4000 case 12,000,000 / 16 = 750,000 is under 720 * 960 * 2 = 1,382,400, so 4 is
        // kept.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) inSampleSize++
        options.inSampleSize = inSampleSize
        options.inJustDecodeBounds = false
        // A 16 KB scratch buffer for the decoder's reads.
        options.inTempStorage = ByteArray(16 * 1024)
        try {
            // The decoder rounds inSampleSize down to a power of two and rewrites outWidth and
            // outHeight with the size it actually produced, for example 750x1000 for factor 4.
            sourceBitmap = BitmapFactory.decodeFile(filePath, options)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
        try {
            scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        // Scaling from the rewritten outWidth and outHeight, rather than actualWidth /
        // inSampleSize, accounts for the power-of-two rounding: 720 / 750 = 0.96 in the example.
        val scaleX = newWidth.toFloat() / options.outWidth
        val scaleY = newHeight.toFloat() / options.outHeight
        val pX = newWidth.toFloat() / 2
        val pY = newHeight.toFloat() / 2

        val scaleMatrix = Matrix()
        // Scaling about the canvas centre lets the source be drawn centred on (pX, pY) and still
        // fill the canvas: the 750x1000 bitmap drawn at (-15, -20) and scaled 0.96 about (360,
        // 480) covers 0..720 by 0..960.
        scaleMatrix.setScale(scaleX, scaleY, pX, pY)
        if (scaledBitmap == null) return null
        try {
            val canvas = Canvas(scaledBitmap!!)
            canvas.setMatrix(scaleMatrix)
            // If the real decode failed, the canvas stays blank and that blank image still goes
            // through rotation and saving.
            if (isBitmapValid(sourceBitmap)) canvas.drawBitmap(
                sourceBitmap!!,
                pX - sourceBitmap.width / 2,
                pY - sourceBitmap.height / 2,
                Paint(Paint.FILTER_BITMAP_FLAG)
            )
            val exif = ExifInterface(filePath!!)
            // The tag is read from the original file. Rotating after scaling means 90 or 270
            // degrees swap the saved dimensions, so 720x960 becomes 960x720; flipped orientations
            // and the default 0 leave the matrix as identity.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
            }
            scaledBitmap = Bitmap.createBitmap(
                scaledBitmap!!, 0, 0, scaledBitmap!!.width, scaledBitmap!!.height, matrix, true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }

        // getPicturesDir already creates the folder; mkdirs here also covers missing parents.
        val picturesDir = getPicturesDir(context)
        val imageDir = File(picturesDir)
        if (!imageDir.exists()) imageDir.mkdirs()
        filePath = imageDir.absolutePath
        // ".jpg" is appended whatever the given name ends with, so "photo.png" is saved as
        // "photo.png.jpg"; with no name the current time in milliseconds becomes the name.
        destinationImagePath = if (fileNameWithExtension != null)
            "$filePath/$fileNameWithExtension.jpg"
        else "$filePath/${System.currentTimeMillis()}.jpg"
        try {
            val out = FileOutputStream(destinationImagePath)
            // JPEG quality 90. A FileNotFoundException is only printed, and the built path is
            // still returned.
            scaledBitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, out)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return destinationImagePath
    }

    /**
     * Inflates ad_native_home, registers its headline, action, icon, advertiser and media views
     * with the NativeAdView, fills them from nativeAd and puts the view into layoutNativeAd,
     * replacing whatever it held. With a null container the view is built but not shown.
     */
    @SuppressLint("InflateParams")
    fun populateNativeAd(
        activity: FragmentActivity,
        layoutNativeAd: FrameLayout?,
        nativeAd: NativeAd
    ) {
        try {
            val adView =
                activity.layoutInflater.inflate(R.layout.ad_native_home, null) as NativeAdView
            val mediaView = adView.findViewById<MediaView>(R.id.mediaView)
            adView.mediaView = mediaView
            adView.headlineView = adView.findViewById(R.id.textViewHeadline)
            adView.callToActionView = adView.findViewById(R.id.textViewAction)
            adView.iconView = adView.findViewById(R.id.imageViewIcon)
            adView.advertiserView = adView.findViewById(R.id.textViewAdvertiser)
            (adView.headlineView as TextView).text = nativeAd.headline
            // A missing call-to-action hides the button but keeps its space (INVISIBLE), while a
            // missing icon gives up its space (GONE).
            if (nativeAd.callToAction == null) adView.callToActionView?.visibility = View.INVISIBLE
            else {
                adView.callToActionView?.visibility = View.VISIBLE
                (adView.callToActionView as TextView).text = nativeAd.callToAction
            }
            if (nativeAd.icon == null) adView.iconView?.visibility = View.GONE
            else {
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
                adView.iconView?.visibility = View.VISIBLE
            }
            // setNativeAd comes after every asset view is registered and filled, so the SDK links
            // the ad to the finished view for its click and impression handling.
            adView.setNativeAd(nativeAd)
            if (layoutNativeAd != null) {
                layoutNativeAd.removeAllViews()
                layoutNativeAd.addView(adView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the action-message dialog with texts chosen by type: 1 logout, 2 exit, 3 delete; other
     * values keep the layout's own texts. The close icon and cancel button go to
     * DialogButtonListener with codes 0 and 1, the action button to PostDialogClickListener with
     * type, and any exception reports false to callback.
     */
    fun showActionDialog(
        activity: Activity, type: Int, callback: BooleanCallback?
    ) {
        try {
            val dialog = Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                // The transparent background lets the layout's own shape show; it is replaced by
                // the inset drawable further down.
                window?.setBackgroundDrawableResource(android.R.color.transparent)
            }
            dialog.setContentView(R.layout.dialog_common_action_message)
            val buttonCancel = dialog.findViewById<MaterialButton>(R.id.buttonCancel)
            val buttonDelete = dialog.findViewById<MaterialButton>(R.id.buttonAction)
            val buttonClose = dialog.findViewById<ImageView>(R.id.imageViewClose)
            val textViewTitle = dialog.findViewById<TextView>(R.id.textViewTitle)
            val textViewMessage = dialog.findViewById<TextView>(R.id.textViewMessage)
            when (type) {
                1 -> {
                    buttonDelete.text = activity.getString(R.string.logout)
                    textViewTitle.text = activity.getString(R.string.logout_q)
                    textViewMessage.text = activity.getString(R.string.message_logout)
                }
                2 -> {
                    buttonDelete.text = activity.getString(R.string.exit)
                    textViewTitle.text = activity.getString(R.string.exit_q)
                    textViewMessage.text = activity.getString(R.string.message_exit)
                }
                3 -> {
                    buttonDelete.text = activity.getString(R.string.delete)
                    textViewTitle.text = activity.getString(R.string.delete_title)
                    textViewMessage.text = activity.getString(R.string.delete_message)
                }
            }
            buttonClose.setOnClickListener(DialogButtonListener(dialog, callback, 0))
            buttonCancel.setOnClickListener(DialogButtonListener(dialog, callback, 1))
            buttonDelete.setOnClickListener(PostDialogClickListener(type, activity, dialog, callback))
            // InsetDrawable insets are in pixels: 200 on large screens, 50 otherwise, leaving that
            // margin on every side of the dialog.
            val density = if (isTablet(activity)) 200 else 50
            val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), density)
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()
            // The width is set after show(), so the full-width layout applies to the window that
            // is now displayed.
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        } catch (e: Exception) {
            callback!!.onResult(false)
        }
    }

    /**
     * True for large and xlarge screen layouts, since the xlarge size value is greater than the
     * large one.
     */
    fun isTablet(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Below 1000 the number is returned as is, negatives included. Otherwise exp counts the
     * thousands groups: 1500 gives exp 1 and "1.5 k", 2,500,000 gives exp 2 and "2.5 M";
     * Long.MAX_VALUE reaches exp 6, the last letter 'E'.
     */
    @SuppressLint("DefaultLocale")
    fun formatCount(count: Long): String {
        if (count < 1000) return "" + count
        val exp = (ln(count.toDouble()) / ln(1000.0)).toInt()
        // String.format uses the default locale, so the decimal mark can be a comma; "%c" takes
        // the letter at exp - 1 of the suffix string.
        return java.lang.String.format(
            "%.1f %c", count / 1000.0.pow(exp.toDouble()), "kMGTPE"[exp - 1]
        )
    }

    /**
     * Hides the soft keyboard attached to view's window; a null view does nothing and failures are
     * printed.
     */
    fun hideKeyboard(context: Context, view: View?) {
        if (view != null) {
            try {
                val inputMethodManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * getRemoteConfigString already returns "" on every failure, so in practice this yields ""
     * rather than null when "privacy_text" is missing.
     */
    fun getPrivacyText(): String? {
        return try {
            getRemoteConfigString("privacy_text")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * With a callback it shows agree and disagree buttons wired to DialogButtonListener with codes
     * 2 and 3; without one it shows a single OK that closes through DialogCloseListener. The
     * message is the Remote Config privacy HTML, and the dialog fills the screen inside a 50 px
     * inset.
     */
    @Suppress("DEPRECATION")
    fun showPrivacyPolicyDialog(context: FragmentActivity, callback: ChoiceCallback?) {
        val binding = PrivacyPolicyBinding.inflate((context as Activity).layoutInflater)
        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.window?.setBackgroundDrawableResource(android.R.color.transparent)
        d.setContentView(binding.root)
        if (callback != null) {
            binding.textViewOk.visibility = View.GONE
            binding.cardViewAgree.visibility = View.VISIBLE
            binding.cardViewDisAgree.visibility = View.VISIBLE
            binding.cardViewAgree.setOnClickListener(DialogButtonListener(callback, d, 2))
            binding.cardViewDisAgree.setOnClickListener(DialogButtonListener(callback, d, 3))
        } else {
            binding.cardViewAgree.visibility = View.GONE
            binding.cardViewDisAgree.visibility = View.GONE
            binding.textViewOk.visibility = View.VISIBLE
            binding.textViewOk.setOnClickListener(DialogCloseListener(d, 2))
        }
        val msg = getPrivacyText()
        // FROM_HTML_MODE_LEGACY exists only from Android 7, so older releases use the
        // single-argument form that the deprecation suppression above allows.
        binding.textViewMessage.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY)
        } else Html.fromHtml(msg)
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 50)
        d.window!!.setBackgroundDrawable(inset)
        d.show()
        d.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
    }

    /**
     * Clears stored preferences, then signs out of Facebook Login, Google Sign-In and
     * ApplicationClass.auth. A Facebook failure is ignored so the Google and auth sign-outs still
     * run; any other failure stops the remaining steps and is printed.
     */
    fun logout(context: Context) {
        try {
            if (ApplicationClass.settingsHelper != null) {
                // clear() followed by apply() wipes every key in PrefsStore and writes the change
                // in the background; this runs only when settingsHelper exists.
                PrefsStore.editor.clear()
                PrefsStore.editor.apply()
            }
            try {
                LoginManager.getInstance().logOut()
            } catch (e: Exception) {
            }
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
            val mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
            // signOut and revokeAccess return tasks that are not awaited, so both finish in the
            // background after logout returns.
            mGoogleSignInClient.signOut()
            mGoogleSignInClient.revokeAccess()
            ApplicationClass.auth?.signOut()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getUser(): User? {
        val gson = GsonBuilder().create()
        // The user is stored as JSON text under "user"; Gson maps it onto User by field name.
        val json = ApplicationClass.settingsHelper?.getValue("type_string", "user", null) as String?
        // No helper, no stored JSON, empty JSON, or JSON that Gson cannot parse gives null.
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson(json, User::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * The dialog is not cancelable, so it closes only through cancel (code 4) or watch (code 5).
     * Types 1990, 1989 and 1988 show preview, 1986 and 1991 loop an animated drawable,
     * and other values keep the generic texts.
     */
    fun showRewardedVideoDialog(context: Context, featureType: Int, preview: Any?, callback: BooleanCallback?) {
        // context must be an Activity, since it is cast here for its layoutInflater.
        val binding = RewardedVideoBinding.inflate((context as Activity).layoutInflater)
        val dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            setCancelable(false)
        }
        dialog.setContentView(binding.root)
        // These generic texts remain for any featureType the when below does not list.
        var msg = context.getString(R.string.watch_a_video_to_unlock_this_feature)
        var title = context.getString(R.string.unlock_this_feature)
        when (featureType) {
            1990 -> {
                if (preview != null) {
                    try {
                        loadImageInto(context, preview, binding.imageViewFeature)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
                msg = context.getString(R.string.watch_a_video) + " " + context.getString(R.string.magic_brush)
                title =
                    context.getString(R.string.unlock) + " " + context.getString(R.string.magic_brush)
            }
            1986 -> {
                try {
                    playAnimatedDrawable(context, binding.imageViewFeature, R.drawable.anim_reward_eraser)
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                msg = context.getString(R.string.watch_a_video) + " " + context.getString(
                    R.string.message_eraser, getRemoteConfigString("auto_erase_ad_count")
                )
                title = context.getString(R.string.unlock) + " " + context.getString(R.string.auto_eraser)
            }
            1989 -> {
                if (preview != null) {
                    try {
                        loadImageInto(context, preview, binding.imageViewFeature)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
                msg = context.getString(R.string.watch_a_video) + " " + context.getString(R.string.paint_filter)
                title = context.getString(R.string.unlock) + " " + context.getString(R.string.paint_filter)
            }
            1988 -> {
                if (preview != null) {
                    try {
                        loadImageInto(context, preview, binding.imageViewFeature)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
                msg = context.getString(R.string.watch_a_video) + " " + context.getString(R.string.suit)
                title = context.getString(R.string.unlock) + " " + context.getString(R.string.suit)
            }
            1991 -> {
                try {
                    playAnimatedDrawable(context, binding.imageViewFeature, R.drawable.anim_rewarded_upload)
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                msg = context.getString(R.string.upload_rewareded_txt)
                title = context.getString(R.string.unlock) + " " + context.getString(R.string.upload)
            }
        }
        binding.textViewMessage.text = msg
        binding.textViewFeature.text = title
        binding.cardViewCancel.setOnClickListener(DialogButtonListener(dialog, callback, 4))
        binding.cardViewWatch.setOnClickListener(DialogButtonListener(dialog, callback, 5))
        // Same 200 or 50 px inset rule as showActionDialog; unlike there, the window size is left
        // to the layout.
        val insetSize = if (isTablet(context)) 200 else 50
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), insetSize)
        dialog.window?.setBackgroundDrawable(inset)
        dialog.show()
    }

    /**
     * Plays an animated vector drawable in imageView and restarts it each time it ends, so it
     * loops for as long as the drawable stays in use.
     */
    fun playAnimatedDrawable(context: Context, imageView: ImageView, animationDrawableRes: Int) {
        val animatedDrawable = AnimatedVectorDrawableCompat.create(context, animationDrawableRes)
        animatedDrawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                // Restarting through post runs start() after the end callback has returned instead
                // of inside it.
                imageView.post { animatedDrawable?.start() }
            }
        })
        // When the resource cannot be created as an animated vector, nothing is set or started.
        if (animatedDrawable != null) imageView.setImageDrawable(animatedDrawable)
        animatedDrawable?.start()
    }

    /**
     * Runs AppFilesLoader with this map on Dispatchers.IO. listCategoryFiles calls it with
     * asset folder names.
     */
    suspend fun sendFeatureRequest(featureId: String): List<String> {
        // The map carries the requested feature name and a fixed app name to AppFilesLoader.
        val map = HashMap<String, String>()
        map["feature"] = featureId
        map["appName"] = "princesssuit"
        return withContext(Dispatchers.IO, AppFilesLoader(map))
    }

    /**
     * Loads any into imageView with Picasso: a String starting with "http" is a URL, any other
     * String a file path, an Int a resource id. null shows errorRes or no_image_available, and
     * other types do nothing and never call callback. Without placeHolderRes a spinning
     * createProgressDrawable is the placeholder.
     */
    fun loadImageInto(
        context: Context, any: Any?, imageView: ImageView, errorRes: Int? = null,
        placeHolderRes: Int? = null, callback: BooleanCallback? = null
    ) {
        try {
            if (any == null) Picasso.get().load(errorRes ?: R.drawable.no_image_available)
                .into(imageView)
            else {
                when (any) {
                    is String -> {
                        val s = any
                        // Only the "http" prefix is checked, so "https" URLs take this branch as
                        // well.
                        if (s.startsWith("http")) {
                            val c: Callback
                            val requestCreator: RequestCreator
                            if (placeHolderRes == null) {
                                requestCreator =
                                    Picasso.get().load(any.trim()).placeholder(createProgressDrawable(context))
                                if (errorRes != null) requestCreator.error(errorRes)
                                // Every branch wraps callback in HttpLoadCallback, including the
                                // file and resource loads.
                                c = HttpLoadCallback(
                                    callback
                                )
                                // noFade shows the image at once instead of cross-fading from the
                                // placeholder.
                                requestCreator.noFade()
                            } else {
                                requestCreator = Picasso.get().load(any.trim()).placeholder(placeHolderRes)
                                if (errorRes != null) requestCreator.error(errorRes)
                                c = HttpLoadCallback(callback)
                                requestCreator.noFade()
                            }
                            requestCreator.into(imageView, c)
                        } else {
                            val t: Callback
                            val requestCreator: RequestCreator
                            if (placeHolderRes == null) {
                                requestCreator =
                                    Picasso.get().load(File(any.trim())).placeholder(createProgressDrawable(context))
                                if (errorRes != null) requestCreator.error(errorRes)
                                t = HttpLoadCallback(
                                    callback
                                )
                                requestCreator.noFade()
                            } else {
                                requestCreator = Picasso.get().load(File(any.trim())).placeholder(placeHolderRes)
                                if (errorRes != null) requestCreator.error(errorRes)
                                t = HttpLoadCallback(callback)
                                requestCreator.noFade()
                            }
                            requestCreator.into(imageView, t)
                        }
                    }
                    is Int -> {
                        val loadCallback: Callback
                        val requestCreator: RequestCreator
                        if (placeHolderRes == null) {
                            requestCreator = Picasso.get().load(any).placeholder(createProgressDrawable(context))
                            if (errorRes != null) requestCreator.error(errorRes)
                            loadCallback = HttpLoadCallback(
                                callback
                            )
                            requestCreator.noFade()
                        } else {
                            requestCreator = Picasso.get().load(any).placeholder(placeHolderRes)
                            if (errorRes != null) requestCreator.error(errorRes)
                            loadCallback = HttpLoadCallback(callback)
                            requestCreator.noFade()
                        }
                        requestCreator.into(imageView, loadCallback)
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown while building or starting the request land here; load
            // failures are left to HttpLoadCallback.
            callback?.onResult(false)
            e.printStackTrace()
        }
    }

    /**
     * On Android 10 and later the active network counts only when it has a cellular, Wi-Fi or
     * Ethernet transport. Older releases ask the deprecated NetworkInfo whether it is connected.
     * No active network, or a failure on the older path, gives false.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val activeNetwork = cm.activeNetwork
            val capabilities = cm.getNetworkCapabilities(activeNetwork)
            if (capabilities != null) {
                return when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                    else -> false
                }
            }
        } else {
            try {
                val networkInfo = cm.activeNetworkInfo
                if (networkInfo != null && networkInfo.isConnected) return true
            } catch (e: Exception) {
            }
        }
        return false
    }

    /**
     * A bitmap counts as valid when it exists and has not been recycled, so it can still be drawn.
     */
    fun isBitmapValid(bitmap: Bitmap?): Boolean {
        return bitmap != null && !bitmap.isRecycled
    }

    /**
     * Only the exact string "1" is true; " 1", "01", "" and null are false.
     */
    fun isOne(code: String?): Boolean = !code.isNullOrEmpty() && code == "1"

    /**
     * Logs an analytics event with no parameters. Empty names are skipped, and a null name throws
     * at the !! and is printed.
     */
    fun logEvent(eventName: String?) {
        try {
            if (eventName!!.isNotEmpty()) ApplicationClass.analytics?.logEvent(eventName, Bundle())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Defaults to enabled both when settingsHelper is missing and when "postNotification" was
     * never written.
     */
    fun isPostNotificationEnabled(): Boolean {
        val helper = ApplicationClass.settingsHelper
        return if (helper == null) true else helper.getValue("type_boolean", "postNotification", true) as Boolean
    }

    /**
     * A stored "feed_view" choice wins; otherwise Remote Config "feed_view_type" decides, with "1"
     * meaning grid. Without settingsHelper grid is assumed. Presence is tested on PrefsStore.pref
     * while the value is read through settingsHelper.
     */
    fun isFeedViewGrid(): Boolean {
        return if (ApplicationClass.settingsHelper != null) {
            if (PrefsStore.pref.contains("feed_view")) ApplicationClass.settingsHelper
                ?.getValue("type_boolean", "feed_view", true) as Boolean
            else getRemoteConfigString("feed_view_type") == "1"
        } else true
    }

    /**
     * Requests one native ad with the id from AdManager and hands it to listener when it loads. An
     * empty id returns without calling listener, and no ad listener is attached to the loader, so
     * a failed request does not call it either; only a thrown exception reports null.
     */
    fun loadNativeAd(context: Context, listener: NativeAdListener?) {
        try {
            val adId = AdManager.getAdId(context, "native_ad_id")
            if (adId.isEmpty()) return
            val adLoader = AdLoader.Builder(context, adId).forNativeAd {
                listener?.onNativeAdLoaded(it)
            }
            // Video in the native ad starts with sound on.
            val videoOptions = VideoOptions.Builder().setStartMuted(false).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
            adLoader.withNativeAdOptions(adOptions)
            val adLoaderBuilder = adLoader.build()
            adLoaderBuilder.loadAd(AdManager.buildAdRequest())
        } catch (e: Exception) {
            e.printStackTrace()
            listener!!.onNativeAdLoaded(null)
        }
    }

    fun formatCompactNumber(num: Int): String? {
        val chars = charArrayOf(' ', 'k', 'M', 'B', 'T', 'P', 'E')
        val long = num.toLong()
        // For 1500 log10 is about 3.18, so value 3, base 1 and 1500 / 1000 gives "1.5k"; 1,234,567
        // gives value 6, base 2 and "1.2M"; Int.MAX_VALUE reaches base 3, "2.1B". "#0.0" rounds
        // half-even, so 1250 gives "1.2k".
        val value = Math.floor(Math.log10(long.toDouble())).toInt()
        val base = value / 3
        // Below 1000 the grouped plain form is used, e.g. 999 gives "999". For 0 and negatives
        // log10 is -Infinity or NaN, which also lands here, so 0 gives "0". Unlike formatCount,
        // there is no space before the suffix.
        return if (value >= 3 && base < chars.size) DecimalFormat(
            "#0.0"
        ).format(
            long / 10.0.pow((base * 3).toDouble())
        ) + chars[base] else DecimalFormat("#,##0").format(long)
    }

    /**
     * Returns a new list ordered by parseFileNumber of each file name; the input list is not
     * modified. Empty input gives an empty list.
     */
    fun sortByNumber(input: ArrayList<String>): ArrayList<String> {
        var images: Array<String>? = null
        try {
            images = input.toTypedArray()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        if (images == null || images.isEmpty()) return ArrayList()
        try {
            // Compares parseFileNumber of each file name, so "x/bg_2.png" sorts before
            // "x/bg_10.png"; names with no readable number count as 0 and come first.
            Arrays.sort(images) { file1, file2 ->
                parseFileNumber(File(file1).name) - parseFileNumber(
                    File(file2).name
                )
            }
        } catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        }
        return ArrayList(listOf(*images))
    }

    /**
     * Reads "eraserCountPref" as an int, 0 when it is missing or settingsHelper is absent; a
     * stored value of another type fails the cast and also yields 0.
     */
    fun getEraserCount(): Int {
        var count = 0
        try {
            val eraserCountPref = ApplicationClass.settingsHelper
                ?.getValue("type_int", "eraserCountPref", 0) as Int?
            if (eraserCountPref != null) count = eraserCountPref
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return count
    }

    /**
     * Records filterId in "paint_filter_unlock" as a '#'-joined list. Splitting on ',' and keeping
     * element 0 keeps the whole string when it has no comma, so "3#5" with id 7 becomes "3#5#7"; a
     * first unlock stores just "7", and an id already present is appended again.
     */
    fun unlockPaintFilter(filterId: Int) {
        var filter = ApplicationClass.settingsHelper
            ?.getValue("type_string", "paint_filter_unlock", null)?.toString()
        filter = if (!filter.isNullOrEmpty()) {
            val list = filter.split(",".toRegex()).toTypedArray()
            "${list[0]}#$filterId"
        } else filterId.toString()
        ApplicationClass.settingsHelper?.putValue("type_string", "paint_filter_unlock", filter)
    }

    /**
     * Same scheme as unlockPaintFilter for "suit_unlock", which isSuitUnlocked reads back by
     * splitting on '#'.
     */
    fun unlockSuit(suitId: Int) {
        var suit = ApplicationClass.settingsHelper
            ?.getValue("type_string", "suit_unlock", null)?.toString()
        suit = if (!suit.isNullOrEmpty()) {
            val list = suit.split(",".toRegex()).toTypedArray()
            "${list[0]}#$suitId"
        } else suitId.toString()
        ApplicationClass.settingsHelper?.putValue("type_string", "suit_unlock", suit)
    }

    /**
     * A suit is free unless its id is in Remote Config "locked_suit_positions", spaces ignored. A
     * locked id is unlocked only when it is one of the '#'-separated entries in "suit_unlock".
     * With locked "2, 5" and stored "3#5", id 5 gives true, 2 false and 4 true; an empty Remote
     * Config value makes every suit free.
     */
    fun isSuitUnlocked(suitId: Int): Boolean {
        val suitRestricted =
            getRemoteConfigString("locked_suit_positions").replace(" ", "")
        if (TextUtils.isEmpty(suitRestricted)) return true
        val allValue = suitRestricted.split(",".toRegex()).toTypedArray()
        val suitIds = IntArray(allValue.size)
        for (i in allValue.indices) suitIds[i] = allValue[i].toInt()
        if (suitIds.contains(suitId)) {
            val suit = ApplicationClass.settingsHelper
                ?.getValue("type_string", "suit_unlock", null)?.toString()
            if (!suit.isNullOrEmpty()) {
                // Each entry is compared as an exact string, so id 5 does not match "15" or "50".
                val list = suit.split("#".toRegex()).toTypedArray()
                if (list.isNotEmpty()) {
                    var isPurchased = false
                    for (value in list) if (value.isNotEmpty() && value == suitId.toString()) isPurchased =
                        true
                    return isPurchased
                }
            }
        } else return true
        return false
    }

    /**
     * Same rule as isSuitUnlocked, with locked ids from "locked_brush_positions" and unlocked ids
     * from "magic_brush_unlock".
     */
    fun isBrushUnlocked(brushId: Int): Boolean {
        val restricted = getRemoteConfigString("locked_brush_positions").replace(
            " ", ""
        )
        if (TextUtils.isEmpty(restricted)) return true
        val allValue = restricted.split(",".toRegex()).toTypedArray()
        val lockedIds = IntArray(allValue.size)
        for (i in allValue.indices) lockedIds[i] = allValue[i].toInt()
        if (lockedIds.contains(brushId)) {
            val filter = ApplicationClass.settingsHelper
                ?.getValue("type_string", "magic_brush_unlock", null)?.toString()
            if (!filter.isNullOrEmpty()) {
                val list = filter.split("#".toRegex()).toTypedArray()
                if (list.isNotEmpty()) {
                    var isPurchased = false
                    for (value in list) if (value.isNotEmpty() && value == brushId.toString()) isPurchased =
                        true
                    return isPurchased
                }
            }
        } else return true
        return false
    }

    /**
     * Same rule again, with locked ids from "locked_art_ids" and unlocked ids from
     * "paint_filter_unlock", which unlockPaintFilter writes.
     */
    fun isPaintFilterUnlocked(filterId: Int): Boolean {
        val filterRestricted = getRemoteConfigString("locked_art_ids").replace(" ", "")
        if (TextUtils.isEmpty(filterRestricted)) return true
        val allValue = filterRestricted.split(",".toRegex()).toTypedArray()
        val ids = IntArray(allValue.size)
        for (i in allValue.indices) {
            // Entries that do not parse are skipped by continue, leaving that slot at its initial
            // 0.
            ids[i] = try {
                allValue[i].trim().toInt()
            } catch (e: Exception) {
                continue
            }
        }
        if (ids.contains(filterId)) {
            val filter = ApplicationClass.settingsHelper
                ?.getValue("type_string", "paint_filter_unlock", null)?.toString()
            if (!filter.isNullOrEmpty()) {
                val list =
                    filter.split("#".toRegex()).toTypedArray()
                if (list.isNotEmpty()) {
                    var isPurchased = false
                    for (value in list) if (value.isNotEmpty() && value == filterId.toString()) isPurchased =
                        true
                    return isPurchased
                }
            }
        } else return true
        return false
    }

    /**
     * True when the named file exists in the Downloads app folder; a null or empty name gives
     * false.
     */
    fun isFileDownloaded(context: Context, fileName: String?): Boolean {
        if (fileName.isNullOrEmpty()) return false
        val categoryDir = "${getDownloadsAppFolder(context)}$fileName"
        val file = File(categoryDir)
        return file.exists()
    }

    /**
     * Categories 1950 to 1958 each map to an asset folder and a zip name; an unknown id gives an
     * empty list. When storage reading is not granted before Android 13, or the zip is not
     * downloaded, the list comes from sendFeatureRequest on the asset folder. Otherwise the zip is
     * extracted once into a folder of the same base name and that folder's files are returned.
     */
    suspend fun listCategoryFiles(context: Context, categoryId: Int): List<String> {
        var fileName: String? = null
        var assetDir: String? = null
        try {
            val file: File?
            when (categoryId) {
                1950 -> {
                    assetDir = "backgrounds/small"
                    // A non-empty pendingFiles supplies the zip names by fixed index (0 and 1
                    // suits, 2 and 3 backgrounds, 4 emojis, 5 and 6 brushes, 7 art filters, 8
                    // fonts). An index past its end throws after assetDir is set, leaving fileName
                    // null, which leads to the sendFeatureRequest path below.
                    file = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[2] else "background_small.zip")
                    fileName = file.name
                }
                1951 -> {
                    assetDir = "backgrounds/large"
                    file = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[3] else "background_large.zip")
                    fileName = file.name
                }
                1952 -> {
                    assetDir = "suits/small"
                    file = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[0] else "suit_small.zip")
                    fileName = file.name
                }
                1953 -> {
                    assetDir = "suits/large"
                    file = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[1] else "suit_large.zip")
                    fileName = file.name
                }
                1954 -> {
                    assetDir = "emojis"
                    file = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[4] else "emojis.zip")
                    fileName = file.name
                }
                1955 -> {
                    assetDir = "brushes"
                    file = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[5] else "brushes.zip")
                    fileName = file.name
                }
                1956 -> {
                    assetDir = "brushes_s"
                    file = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[6] else "brushes_s.zip")
                    fileName = file.name
                }
                1957 -> {
                    assetDir = "art_filters"
                    // This default name has no extension, unlike the other categories.
                    file = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[7] else "art_filters")
                    fileName = file.name
                }
                1958 -> {
                    assetDir = "fonts"
                    file = File(if (MainActivity.pendingFiles.isNotEmpty()) MainActivity.pendingFiles[8] else "fonts.zip")
                    fileName = file.name
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // READ_EXTERNAL_STORAGE is checked only below Android 13; from 13 on only the
        // downloaded-file test applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && !TedPermissionUtil.isGranted("android.permission.READ_EXTERNAL_STORAGE")) {
            return if (assetDir.isNullOrEmpty()) {
                ArrayList()
            } else {
                sendFeatureRequest(assetDir)
            }
        } else if (!isFileDownloaded(context, fileName)) {
            return if (assetDir.isNullOrEmpty()) {
                ArrayList()
            } else {
                sendFeatureRequest(assetDir)
            }
        }
        // Past the two checks above, fileName is non-empty and its zip exists in the Downloads app
        // folder.
        var targetDir = "${getDownloadsAppFolder(context)}$fileName"
        if (targetDir.isNotEmpty()) targetDir =
            targetDir.replace(("(?<!^)[.]" + "[^.]*$").toRegex(), "")
        if (!File(targetDir).exists()) {
            val zipFile = File("${getDownloadsAppFolder(context)}$fileName")
            try {
                // The extraction folder is named after the zip without its extension, the same
                // folder that targetDir names and that is listed below.
                val outPath: String = getDownloadsAppFolder(context) + zipFile.nameWithoutExtension
                val extractionDir = File(outPath)
                if (!extractionDir.exists()) {
                    extractionDir.mkdirs()
                }
                // ZipExtractTask runs on Dispatchers.IO; an extraction failure is printed, and the
                // listing below then finds whatever the folder holds.
                withContext(Dispatchers.IO, ZipExtractTask(zipFile, outPath))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val folderPath =
            "${getDownloadsAppFolder(context)}${File(fileName).nameWithoutExtension}"
        // listFiles is null for a missing folder, which leaves the result empty; its order is not
        // defined, which is why every category except 1957 is sorted by number.
        val response = File(folderPath).listFiles()
        val resultArray = ArrayList<String>()
        response?.let {
            for (file in it) resultArray.add(file.absolutePath)
        }
        return if (categoryId != 1957) sortByNumber(resultArray) else resultArray
    }

    /**
     * An indeterminate spinner for image placeholders: 5 px stroke and 30 px radius, started here
     * so it animates while the image loads.
     */
    fun createProgressDrawable(context: Context): CircularProgressDrawable {
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        circularProgressDrawable.start()
        return circularProgressDrawable
    }

    /**
     * Asks through TedPermission for CAMERA, plus read and write external storage below Android
     * 13. Reports true when all are granted; otherwise a toast lists the denied ones and false is
     * reported, and TedPermission shows suit_need_storage_permission.
     */
    fun requestStoragePermission(context: Context, callback: BooleanCallback?) {
        val permissionListener = object : PermissionListener {
            override fun onPermissionGranted() {
                callback?.onResult(true)
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                showToast(context, "Permission Denied\n$deniedPermissions")
                callback?.onResult(false)
            }
        }
        val permissions = ArrayList<String>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
            permissions.add("android.permission.READ_EXTERNAL_STORAGE")
        }
        permissions.add("android.permission.CAMERA")
        val permissionArray = permissions.toTypedArray()
        TedPermission.create().setPermissionListener(permissionListener)
            .setDeniedMessage(context.getString(R.string.suit_need_storage_permission))
            .setPermissions(*permissionArray).check()
    }

    /**
     * Falls back to the generic something_went_wrong text for a null or empty message.
     */
    fun orDefaultMessage(context: Context, message: String?): String {
        return if (message.isNullOrEmpty()) {
            context.getString(R.string.something_went_wrong)
        } else message
    }

    fun createImagePart(context: Context, fileName: String, bitmap: Bitmap): MultipartBody.Part {
        val file = File(context.cacheDir, fileName)
        file.createNewFile()
        try {
            val bos = ByteArrayOutputStream()
            // PNG is lossless and ignores the quality value, so 0 does not lower quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos)
            val bitmapData = bos.toByteArray()
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            try {
                fos?.write(bitmapData)
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        // The file is read back through contentResolver with a file URI, giving the bytes just
        // written.
        val inputStream = context.contentResolver.openInputStream(Uri.fromFile(file))
        var bytes: ByteArray? = null
        if (inputStream != null) bytes = getBytes(inputStream)
        val requestBody = bytes!!.toRequestBody("image/*".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData("files", file.name, requestBody)
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1 and returns everything read; the
     * stream is left open for the caller.
     */
    fun getBytes(inputStream: InputStream): ByteArray? {
        val byteBuffer = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        while (true) {
            val len = inputStream.read(buffer)
            if (len == -1) return byteBuffer.toByteArray()
            byteBuffer.write(buffer, 0, len)
        }
    }

    /**
     * Draws view into a new ARGB_8888 bitmap of its current size. A view not yet laid out has
     * width or height 0, which makes createBitmap throw and the method return null; running out of
     * memory also gives null.
     */
    fun captureView(view: View): Bitmap? {
        return try {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.layout(view.left, view.top, view.right, view.bottom)
            view.draw(canvas)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Loads imageUrl (any model Glide accepts) as a bitmap and passes it to callback, or null when
     * loading fails or Glide throws at the start, such as for a destroyed activity.
     */
    fun loadBitmap(context: Context, imageUrl: Any, callback: BitmapCallback) {
        try {
            Glide.with(context).asBitmap().load(imageUrl).into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    callback.onResult(bitmap)
                }

                // Nothing to release here: the bitmap was handed to the callback and is not held
                // by this target.
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    callback.onResult(null)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onResult(null)
        }
    }

    /**
     * Builds the ApiService for the Remote Config "auto_erase_url" base URL with 60 s connect and
     * read and 120 s write timeouts, a lenient Gson converter and HeaderInterceptor. An empty URL,
     * or any builder failure such as a base URL that does not end in '/', gives null.
     */
    fun createApiService(context: FragmentActivity): ApiService? {
        return try {
            val baseUrl = getRemoteConfigString("auto_erase_url")
            if (baseUrl.isEmpty()) return null
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
            // Lenient parsing accepts JSON that strict Gson rejects, such as unquoted names.
            val gson = GsonBuilder().setLenient().create()
            httpClient.addInterceptor(HeaderInterceptor(context, 1))
            Retrofit.Builder().baseUrl(baseUrl).client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create(gson)).build().create(ApiService::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Maps a picker URI to a file path: external storage documents by their id, download documents
     * by numeric id, media documents by type and id, other content URIs through their _data
     * column, and file URIs directly. Anything else gives null.
     */
    fun getPathFromUri(context: FragmentActivity, uri: Uri): String? {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            if ("com.android.externalstorage.documents" == uri.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                // The relative part of a "primary:" document id is resolved against the primary
                // shared storage. Other volumes give null.
                if ("primary".equals(split[0], ignoreCase = true)) {
                    return "${Environment.getExternalStorageDirectory()}/${split[1]}"
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                val id = DocumentsContract.getDocumentId(uri)
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), id.toLong()
                )
                return getDataColumn(context, contentUri, null, null)
            } else if ("com.android.providers.media.documents" == uri.authority) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A media id such as "image:42" selects the images collection and the row whose
                // _id is 42.
                val split = docId.split(":").toTypedArray()
                var contentUri: Uri? = null
                when (split[0]) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                return getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {
            // For this Photos authority the last path segment is returned as the path, with no
            // query.
            return if ("com.google.android.apps.photos.content" == uri.authority) uri.lastPathSegment
            else getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Queries uri for its _data column and returns the first row's value; no rows gives null. use
     * closes the cursor on every path, including the early return.
     */
    fun getDataColumn(
        activity: FragmentActivity, uri: Uri?, selection: String?, selectionArgs: Array<String>?
    ): String? {
        val projection = arrayOf("_data")
        val cursor = activity.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
        cursor.use {
            if (it != null && it.moveToFirst()) {
                return it.getString(it.getColumnIndexOrThrow("_data"))
            }
        }
        return null
    }
}
