/*
 * Applies a server-side art effect to the image being edited and shows the result. onViewCreated
 * takes the edited bitmap from MainActivity, shrinks it so its longer side is 960px, adds 30 rows
 * at the top, and stores it as Base64 JPEG. It also starts loading filters and the banner, native
 * and rewarded ads. showProcessingDialog, which onAdClosed calls once the chosen filter is
 * unlocked, posts that data and reads an output file name from the reply. It then downloads that
 * file and crops the 30 rows away. The applied flag and dialogBinding carry the outcome to
 * updateResultVisibility, and onStop decides what happens to FinalFragment's preview.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui.editing.ralroLin

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.gms.ads.nativead.NativeAd
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.ArtEffect
import com.callavex.princess.fashion.dress.montage.editor.models.ArtModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.ui.editing.mains.FinalFragment
import ralrolin.NativeAdLoadedListener
import ralrolin.PaintFilterClickListener
import ralrolin.loadFilters
import app.editor.support.AppUtils
import network.ArtModelPoster
import ads.AdManager
import app.binding.DialogArtApplyingBinding
import app.binding.FragmentRalroLinBinding
import app.gallery.RewardedAdFragment
import app.feed2.ArtEffectAdapter
import callbacks.BitmapCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.io.ByteArrayOutputStream
import java.util.concurrent.TimeUnit

class RalroLinFragment : RewardedAdFragment(), RewardedAdFragment.RewardedAdListener {
    /**
     * Set in onCreateView and dereferenced with !! afterwards, so it must not be used before the
     * view exists.
     */
    var binding: FragmentRalroLinBinding? = null
    private var scaledBitmap: Bitmap? = null
    var resultBitmap:Bitmap?=null
    /**
     * Filled only when onViewCreated gets a valid source bitmap; showProcessingDialog refuses to
     * upload while it is null or empty.
     */
    private var encodedImage: String? = null
    var adapter: ArtEffectAdapter? = null
    /**
     * If this is non-null when the dialog opens, it is shown in frameAd in place of cardView.
     */
    @JvmField
    var nativeAd: NativeAd? = null
    var loadingDialog: Dialog? = null
    /**
     * Base of the upload request; when it is null or empty, setup stops after a toast.
     */
    private var artUrl: String? = null
    /**
     * Folder URL that the returned output file name is appended to.
     */
    private var outputUrl: String? = null
    var keepResult = false
    private var dialogBinding: DialogArtApplyingBinding? = null
    var artEffects: ArrayList<ArtEffect>? = ArrayList()
    /**
     * -1 means no filter is chosen; onRewardEarned ignores negative positions.
     */
    var selectedPosition: Int = -1

    /**
     * True only after a downloaded result has been cropped and shown; every failure path resets it
     * to false before updateResultVisibility.
     */
    var applied=false

    /**
     * Does nothing until the dialog binding has both the progress and OK sections. The failure
     * message is set only when applied is false, and either way the progress is swapped for the OK
     * row.
     */
    private fun updateResultVisibility() {
        dialogBinding?.apply {
            if (linearProgress == null || linearOk == null) return
            if (!applied) textViewMessage?.setText(R.string.art_not_applied)
            linearProgress?.visibility = View.GONE
            linearOk?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns null both when the call throws and when the response code fails AppUtils.isOne, so
     * callers cannot tell a network error from a rejected request. On success it returns a new
     * list holding the response's effects.
     */
    suspend fun fetchArtEffects(): ArrayList<ArtEffect>? {
        val result = try {
            ApplicationClass.apiClient?.fetchArtEffects()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        if (result != null && AppUtils.isOne(result.responseCode)) {
            val artEffects = ArrayList<ArtEffect>()
            result.artEffects!!.forEach { effect ->
                artEffects.add(effect)
            }
            return artEffects
        }
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRalroLinBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Without keepResult, a valid FinalFragment preview is handed back to MainActivity. With
     * keepResult, FinalFragment's shared state is cleared instead.
     */
    override fun onStop() {
        if (!keepResult && AppUtils.isBitmapValid(FinalFragment.previewBitmap)) {
            // Passes MainActivity a mutable copy with the same config, not the preview object
            // itself.
            val bitmap: Bitmap? = FinalFragment.previewBitmap?.copy(FinalFragment.previewBitmap!!.config, true)
            (requireActivity() as? MainActivity)?.setEditedBitmap(bitmap)
        }else if (keepResult) {
            FinalFragment.StateCleaner.clear()
        }
        super.onStop()
    }

    private var sourceBitmap: Bitmap? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("PaintEffectPage")
        val intentBitmap = (requireActivity() as? MainActivity)?.loadEditedBitmap(true)
        if (!AppUtils.isBitmapValid(intentBitmap)) {
            findNavController().popBackStack()
            return
        }
        // The output URL is built before the empty check, but it is only used after that check
        // passes.
        artUrl = AppUtils.getRemoteConfigString("art_url")
        outputUrl = artUrl + AppUtils.getRemoteConfigString("art_output_file_link_key_folder")
        if (artUrl.isNullOrEmpty()) {
            AppUtils.showToast(requireActivity(), getString(R.string.art_effect_down))
            return
        }
        // Both Exception and OutOfMemoryError leave sourceBitmap null, which the validity check
        // below turns into a pop back.
        try {
            sourceBitmap = intentBitmap?.copy(intentBitmap.config, true)
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        if (!AppUtils.isBitmapValid(sourceBitmap)) {
            findNavController().popBackStack()
        } else {
            val w = sourceBitmap!!.width
            val h = sourceBitmap!!.height
            val newW: Int
            val newH: Int
            // The longer side becomes 960 and the other keeps the ratio with integer division. For
            // example, 1920x1080 gives 960x540 (uploaded as 960x570), and 1080x1920 gives 540x960
            // (uploaded as 540x990).
            if (w > h) {
                newW = 960
                newH = (h * 960) / w
            } else {
                newW = (w * 960) / h
                newH = 960
            }
            // The uploaded image gets 30px of extra space at the top
            val bitmap = Bitmap.createScaledBitmap(sourceBitmap!!, newW, newH + 30, false)
                .copy(Bitmap.Config.ARGB_8888, true)
            val canvas = Canvas(bitmap)
            // bitmap is the source stretched to newH+30 rows. Drawing this newH-tall copy at y=30
            // overwrites every row except the top 30, which keep the stretched image's top, and
            // the unpadded copy is what gets previewed.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, newW, newH, false)
            binding!!.imageViewArt.setImageBitmap(scaledBitmap)
            canvas.drawBitmap(
                scaledBitmap!!, 0f, 30f, null)
            val baos = ByteArrayOutputStream()
            // JPEG quality 100. Base64.DEFAULT wraps the output with line breaks, and this is the
            // exact text sent as the upload payload.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        }

        // Filters are loaded only when a network is available, but the ads below are requested in
        // both cases.
        if (!AppUtils.isNetworkAvailable(requireActivity())) {
            AppUtils.showToast(requireActivity(), getString(R.string.no_internet))
        } else {
            hideMainOverlay()
            lifecycleScope.launch {
                loadFilters()
            }
        }
        loadRewardedAd()
        // Registers this fragment for the rewarded-ad callbacks onRewardEarned and onAdClosed.
        listener = this
        if (isAdded) AdManager.loadBanner(requireActivity(), binding!!.linearBanner)
        AppUtils.loadNativeAd(
            requireContext(),
            NativeAdLoadedListener(this)
        )
        // The next card and the dialog's OK button share the same listener class, told apart by
        // the codes 0 and 1.
        binding!!.cardViewNext.setOnClickListener(PaintFilterClickListener(this, 0))
    }

    /**
     * base64Url is the chosen effect's artValue and is inserted between artUrl and the art_url_key
     * suffix. If no encoded image exists, the method shows an error and leaves the screen.
     */
    fun showProcessingDialog(base64Url: String) {
        if (encodedImage.isNullOrEmpty()) {
            showGenericError(this)
            findNavController().popBackStack()
            return
        }
        try {
            // Any failure while building the dialog is only logged; the upload below still runs.
            dialogBinding =
                DialogArtApplyingBinding.inflate((context as Activity).layoutInflater)
            loadingDialog = Dialog(requireActivity())
            loadingDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            loadingDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
            // Not cancelable, so the OK button is the only way to dismiss the dialog.
            loadingDialog?.setCancelable(false)
            loadingDialog?.setContentView(dialogBinding!!.rootLayout)

            if (nativeAd != null) {
                AppUtils.populateNativeAd(requireActivity(), dialogBinding?.frameAd, nativeAd!!)
                dialogBinding?.cardView?.visibility = View.GONE
                dialogBinding?.frameAd?.visibility = View.VISIBLE
            } else {
                dialogBinding?.cardView?.visibility = View.VISIBLE
                dialogBinding?.frameAd?.visibility = View.GONE
            }
            dialogBinding?.cardViewOk?.setOnClickListener(PaintFilterClickListener(this, 1))
            val drawable = ColorDrawable(Color.WHITE)
            // Insets the white background 100px on tablets and 50px elsewhere, so the dialog does
            // not touch the screen edges.
            val inset =
                InsetDrawable(drawable, if (AppUtils.isTablet(requireActivity())) 100 else 50)
            loadingDialog!!.window!!.setBackgroundDrawable(inset)
            loadingDialog?.show()
            // The layout is applied after show so the window spans the full width and wraps its
            // height.
            loadingDialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The request carries one ArtModel: the encoded image under a field name taken from remote
        // config.
        val inputFile: ArrayList<ArtModel> = ArrayList()
        inputFile.add(
            ArtModel(
                AppUtils.getRemoteConfigString("art_file_to_upload_key"),
                encodedImage!!
            )
        )
        // requestId stays null if the poster returns no JSON, holds the output-file field
        // otherwise, and becomes "error" when the call throws. The network work runs on IO and the
        // UI work on Main.
        lifecycleScope.launch {
            var requestId: String? = null
            withContext(Dispatchers.IO) {
                requestId = try {
                    val okBuilder = OkHttpClient.Builder()
                    okBuilder.connectTimeout(45, TimeUnit.SECONDS)
                    okBuilder.writeTimeout(45, TimeUnit.SECONDS)
                    okBuilder.readTimeout(45, TimeUnit.SECONDS)
                    val okHttpClient = okBuilder.build()
                    val modelJsonObject = ArtModelPoster.postArtModels(
                        artUrl + base64Url + AppUtils.getRemoteConfigString("art_url_key"),
                        inputFile
                    )
                    modelJsonObject?.optString(AppUtils.getRemoteConfigString("art_output_file_link_key"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    "error"
                }
            }
            withContext(Dispatchers.Main) {
                // Null, empty, or any value containing "error" counts as failure, so a returned
                // file name containing that word is also rejected.
                if (!requestId.isNullOrEmpty() && !requestId!!.contains("error")) {
                    try {
                        val fileName = requestId
                        AppUtils.loadBitmap(requireActivity(),outputUrl+fileName,object :
                            BitmapCallback {
                            override fun onResult(bitmap: Bitmap?) {
                                // Runs when AppUtils.loadBitmap delivers the downloaded output,
                                // which may be null or invalid.
                                val isValid = AppUtils.isBitmapValid(bitmap)
                                if (isValid) {
                                    try {
                                        applied=true
                                        // Drops the top 30 rows, so the shown result is the
                                        // returned height minus 30. createBitmap throws if the
                                        // returned height is 30 or less, which lands in the catch
                                        // below.
                                        val newBitmap = bitmap!!.copy(bitmap!!.config,true)
                                        // Remove the top padding added before upload
                                        val croppedBitmap = Bitmap.createBitmap(
                                            newBitmap,
                                            0,
                                            30,
                                            newBitmap.width,
                                            newBitmap.height-30
                                        )
                                        // The cropped result replaces the padded-size preview in
                                        // the fragment's image view and is kept in resultBitmap.
                                        binding!!.imageViewArt.setImageBitmap(croppedBitmap)
                                        resultBitmap= croppedBitmap
                                        hideProgress()
                                        updateResultVisibility()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        hideProgress()
                                        applied=false
                                        updateResultVisibility()
                                    } catch (e: OutOfMemoryError) {
                                        e.printStackTrace()
                                        hideProgress()
                                        applied=false
                                        updateResultVisibility()
                                    }
                                } else {
                                    // An invalid download skips hideProgress and goes straight to
                                    // the failure state in the dialog.
                                    applied=false
                                    updateResultVisibility()
                                }
                            }

                        })
                    } catch (e: Exception) {
                        applied=false
                        AppUtils.showToast(requireActivity(), getString(R.string.art_not_applied))
                        updateResultVisibility()
                        e.printStackTrace()
                    } catch (e: OutOfMemoryError) {
                        AppUtils.showToast(requireActivity(), getString(R.string.art_not_applied))
                        applied=false
                        updateResultVisibility()
                        e.printStackTrace()
                    }
                } else {
                    // Reached when the upload produced no usable file name; the dialog still
                    // switches to its OK row.
                    applied=false
                    AppUtils.showToast(requireActivity(), getString(R.string.something_went_wrong))
                    updateResultVisibility()
                }
            }
        }
    }

    /**
     * Unlocks the filter at selectedPosition, but the adapter row is refreshed only for positions
     * above zero. Exceptions are logged and swallowed.
     */
    override fun onRewardEarned(amount: Int) {
        try {
            if (selectedPosition < 0) return
            AppUtils.unlockPaintFilter(selectedPosition)
            if (isAdded && adapter != null && selectedPosition > 0)
                adapter!!.notifyItemChanged(selectedPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the processing dialog only when the fragment is attached and the selected filter is
     * now unlocked, whether by this ad or earlier.
     */
    override fun onAdClosed() {
        if (isAdded && AppUtils.isPaintFilterUnlocked(selectedPosition)) {
            if (artEffects.isNullOrEmpty()) return
            // Indexes artEffects with selectedPosition directly, so the position must be within
            // the list once the emptiness check passes.
            val artValue = artEffects!![selectedPosition].artValue
            showProcessingDialog(artValue!!)
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
