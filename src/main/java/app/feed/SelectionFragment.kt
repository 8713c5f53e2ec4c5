/*
 * Shows the photo selection screen: an auto-scrolling slider and an optional image grid, both
 * filled from remote config JSON, two cards that start a picking flow, and a frame for a native
 * ad. onCreateView binds the views by hand into AutoSliderBinding, registers a broadcast receiver
 * and may request a native ad; onViewCreated then sets up the slider, the grid and the card
 * clicks. A finished crop stores the bitmap as PNG bytes on ApplicationClass and passes the result
 * file path to the FilePathCallback held in the companion object. The receiver is unregistered in
 * onDestroyView.
 */
package app.feed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.card.MaterialCardView
import com.google.gson.GsonBuilder
import com.canhub.cropper.CropImageContract
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.models.AppImageModel
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity
import com.callavex.princess.fashion.dress.montage.editor.utils.slider.AutoScrollViewPager
import com.callavex.princess.fashion.dress.montage.editor.utils.views.GridAutoFitLayoutManager
import app.binding.AutoSliderBinding
import app.editor.support.AppUtils
import app.feed2.AppImageAdapter
import app.feed2.AppImagePagerAdapter
import app.gallery.RewardedAdFragment
import app.vpn.VpnConnector
import callbacks.FilePathCallback
import config.AdConfig
import java.io.ByteArrayOutputStream

class SelectionFragment : RewardedAdFragment() {

    //GUI
    lateinit var binding: AutoSliderBinding
    /**
     * Set once the receiver is registered in onCreateView; onDestroyView unregisters it only when
     * it is non-null.
     */
    private var statusReceiver: StatusReceiver? = null
    var nativeAd: NativeAd? = null

    companion object {
        /**
         * Shared static slot for the callback that receives the cropped file's path; while it is
         * null, the crop result goes nowhere.
         */
        var sharedInstance: FilePathCallback? = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_selection, container, false)
        // bind the layout's views, reporting the first one that is missing
        var missingId = R.id.cardViewCamera
        val cardViewCamera = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewCamera)
        if (cardViewCamera != null) {
            missingId = R.id.cardViewGallery
            val cardViewGallery = ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewGallery)
            if (cardViewGallery != null) {
                missingId = R.id.frameAd
                val frameAd = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameAd)
                if (frameAd != null) {
                    missingId = R.id.recyclerView
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recyclerView)
                    if (recyclerView != null) {
                        // The layout root itself must be a ScrollView, or the cast throws; it
                        // fills both the root slot and the scroll view slot of the binding.
                        val scrollView = view as ScrollView
                        missingId = R.id.textView
                        val textView = ViewBindings.findChildViewById<TextView>(view, R.id.textView)
                        if (textView != null) {
                            missingId = R.id.viewPager
                            val viewPager = ViewBindings.findChildViewById<AutoScrollViewPager>(view, R.id.viewPager)
                            if (viewPager != null) {
                                binding = AutoSliderBinding(
                                    scrollView,
                                    cardViewCamera,
                                    cardViewGallery,
                                    frameAd,
                                    recyclerView,
                                    scrollView,
                                    textView,
                                    viewPager
                                )
                                statusReceiver = StatusReceiver()
                                val filter = IntentFilter("PRIVATE_STATUS")
                                // Broadcasts with the "PRIVATE_STATUS" action reach StatusReceiver
                                // until onDestroyView.
                                requireActivity().registerReceiver(statusReceiver, filter)
                                // The native ad is requested only once MainActivity.isActive is
                                // true, which StatusReceiver sets.
                                if (MainActivity.isActive) {
                                    AppUtils.loadNativeAd(requireContext(), SelectionNativeAdListener(this))
                                }
                                return binding.rootView
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the six lookups fails; getResourceName turns missingId into its
        // resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppUtils.logEvent("SelectionPage")
        binding.scrollView.isNestedScrollingEnabled = true
        binding.viewPager.setAdapter(
            AppImagePagerAdapter(
                requireContext(),
                AppUtils.getRemoteConfigString("app_image").let { data ->
                    if (data.isNotEmpty()) {
                        val gson = GsonBuilder().create()
                        val userArray: Array<AppImageModel> = gson.fromJson(data, Array<AppImageModel>::class.java)
                        ArrayList(userArray.toList())
                    } else {
                        arrayListOf()
                    }
                }
            )
        )
        // Slider settings: a page margin of 30, a 3000 ms interval, a scroll duration factor of
        // 6.0, leftward direction, and cycling back to the first page after the last.
        binding.viewPager.setPageMargin(30)
        binding.viewPager.setInterval(3000)
        binding.viewPager.setScrollDurationFactor(6.0)
        binding.viewPager.setDirection(AutoScrollViewPager.Direction.LEFT)
        binding.viewPager.setCycle(true)
        binding.viewPager.setBorderAnimation(true)
        binding.viewPager.setSlideBorderMode(AutoScrollViewPager.SlideBorderMode.TO_PARENT)
        // start auto scrolling
        binding.viewPager.also { slider ->
            slider.autoScroll = true
            // Dropping any queued message 0 first leaves only the one scheduled here, which fires
            // after slider.interval ms.
            slider.scrollHandler.removeMessages(0)
            slider.scrollHandler.sendEmptyMessageDelayed(0, slider.interval)
        }
        // The marketing grid appears only when "app_marketing_status" is exactly "on"; an empty or
        // any other value hides both the heading text and the grid.
        val status = AppUtils.getRemoteConfigString("app_marketing_status").let { data ->
            when {
                data.isNotEmpty() -> {
                    data == "on"
                }
                else -> false
            }
        }
        if (status) {
            val imagePagerAdapter = AppImageAdapter(
                requireContext(),
                AppUtils.getRemoteConfigString("app_marketing").let { data ->
                    if (data.isNotEmpty()) {
                        val gson = GsonBuilder().create()
                        val userArray: Array<AppImageModel> = gson.fromJson(data, Array<AppImageModel>::class.java)
                        ArrayList(userArray.toList())
                    } else {
                        arrayListOf()
                    }
                }
            )
            // The target column width is 120 dp on tablets and 80 dp otherwise, converted to
            // pixels for GridAutoFitLayoutManager; at density 2.0, for example, 80 dp becomes 160
            // px.
            binding.recyclerView.layoutManager = GridAutoFitLayoutManager(
                requireContext(),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (AppUtils.isTablet(requireActivity())) 120f else 80f,
                    resources.displayMetrics
                ).toInt()
            )
            binding.recyclerView.adapter = imagePagerAdapter
            // The grid sits inside the ScrollView, so its own nested scrolling is turned off and
            // the outer view does the scrolling.
            binding.recyclerView.isNestedScrollingEnabled = false
        } else {
            binding.textView.visibility = View.GONE
            binding.recyclerView.visibility = View.GONE
        }
        // Both cards share SelectionClickListener and are told apart by the index 0 or 1.
        binding.firstCard.setOnClickListener(SelectionClickListener(this, 0))
        binding.secondCard.setOnClickListener(SelectionClickListener(this, 1))
    }

    /**
     * Registered as a property initialiser so that it exists before the fragment starts, as
     * registerForActivityResult requires; PermissionResultHandler launches it.
     */
    val cropLauncher = registerForActivityResult(CropImageContract()) { cropResult ->
        cropResult.bitmap?.also { bitmap ->
            ApplicationClass.savedBitmap = ByteArrayOutputStream().run {
                // savedBitmap is replaced only when the crop returned a bitmap; otherwise the
                // earlier bytes stay.
                bitmap.compress(Bitmap.CompressFormat.PNG, AdConfig.compressionFactor, this)
                toByteArray()
            }
        }
        // The cropped photo opens the editor.
        cropResult.getUriFilePath(requireContext(), true)?.let { sharedInstance?.onFilePath(it) }
    }

    private inner class StatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Any broadcast received marks MainActivity as active, whatever its extras.
            MainActivity.isActive = true
            if (VpnConnector.sessionCounter != 0) {
                requireActivity().runOnUiThread {
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
       // When view binding fails, the exception is thrown before registration, so the receiver
       // stays null and this step is skipped.
       if (statusReceiver != null) {
           requireActivity().unregisterReceiver(statusReceiver)
       }
    }
}
