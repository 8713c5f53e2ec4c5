/*
 * Resolves ad unit IDs and loads Google Mobile Ads banners and interstitials. getAdId is the gate
 * for both loaders. It returns the AdConfig ID when remoteIdMode is 1 and the string resource
 * otherwise. It returns an empty string when an ad must not load, for an unknown type, or when an
 * exception is thrown. loadBanner and loadInterstitial stop at an empty ID and otherwise send a
 * request built by buildAdRequest. interstitialAd decides whether loadInterstitial starts a load
 * at all.
 */
package ads

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import app.vpn.VpnConnector
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import config.AdConfig

object AdManager {
    var interstitialAd: InterstitialAd? = null

    fun getAdId(context: Context, type: String): String {
        // All three conditions must hold for this early exit: adStatus "on", sessionCounter 0 and
        // remoteIdMode 1 return an empty string, while the same state with sessionCounter 1 goes
        // on to the lookup.
        if (AdConfig.adStatus == "on" && VpnConnector.sessionCounter == 0 && AdConfig.remoteIdMode == 1) {
            return ""
        }
        // Until ApplicationClass.initialized is true, every type resolves to an empty string, so
        // neither loader does anything.
        if (!ApplicationClass.initialized) {
            return ""
        }
        return try {
            when (type) {
                "interstitial_id" -> {
                    // The resource is read even when remote mode discards it; an exception here or
                    // in any branch below is caught and becomes an empty string.
                    val localId = context.getString(R.string.interstitial_id)
                    // Only remoteIdMode 1 selects the remote ID and any other value uses the
                    // resource; the other branches follow the same rule.
                    if (AdConfig.remoteIdMode == 1)
                        AdConfig.interstitialId
                    else
                        localId
                }

                "reward_ad_id" -> {
                    val localId = context.getString(R.string.reward_ad_id)
                    if (AdConfig.remoteIdMode == 1)
                        AdConfig.rewardId
                    else
                        localId
                }

                "native_ad_id" -> {
                    val localId = context.getString(R.string.native_ad_id)
                    if (AdConfig.remoteIdMode == 1)
                        AdConfig.nativeId
                    else
                        localId
                }

                "banner_google" -> {
                    val localId = context.getString(R.string.banner_google)
                    if (AdConfig.remoteIdMode == 1)
                        AdConfig.bannerId
                    else
                        localId
                }

                "start_app_id" -> {
                    val localId = context.getString(R.string.start_app_id)
                    if (AdConfig.remoteIdMode == 1)
                        AdConfig.startAppId
                    else
                        localId
                }

                else -> {
                    ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun loadBanner(context: FragmentActivity, linearLayout: LinearLayout) {
        var adLayout: AdView
        var mBannerId = ""
        mBannerId = getAdId(context, "banner_google")
        if (mBannerId.isEmpty()) {
            return
        }
        try {
            adLayout = AdView(context)
            adLayout.adUnitId = mBannerId
            linearLayout.addView(adLayout)
            // Width in dp for the adaptive size: 1080 px at density 3.0 gives 360, and 350 is used
            // if reading the metrics throws.
            val adWidth = try {
                val displayMetrics = context.resources.displayMetrics
                (displayMetrics.widthPixels / displayMetrics.density).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                350
            }
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, adWidth
            )
            adLayout.adSize = adSize
            adLayout.loadAd(buildAdRequest())
            adLayout.visibility = View.VISIBLE
        } catch (exc: NullPointerException) {
            exc.printStackTrace()
        }
    }

    fun buildAdRequest() : AdRequest {
        val adRequest: AdRequest = AdRequest.Builder().build()
        return adRequest
    }

    fun loadInterstitial(context: FragmentActivity) {
        val adId = getAdId(context, "interstitial_id")
        if (adId.isEmpty()) {
            return
        }
        // A load starts only while interstitialAd holds nothing, and its result goes to
        // InterstitialLoadCallback.
        if (interstitialAd == null) {
            val request: AdRequest = buildAdRequest()
            val loadCallback =
                InterstitialLoadCallback()
            context.let {
                InterstitialAd.load(
                    it,
                    adId,
                    request,
                    loadCallback
                )
            }
        }
    }
}
