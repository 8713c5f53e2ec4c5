package config

import app.editor.support.AppUtils

/**
 * Ad ids and switches (filled from the ad settings at start), feed list markers and the server
 * paths the feed and the file lists use.
 */
object AdConfig {
    var adStatus: String = ""
    var remoteIdMode: Int = 0
    var interstitialId: String = ""
    var rewardId: String = ""
    var nativeId: String = ""
    var bannerId: String = ""
    var startAppId: String = ""

    /** Prefix of the names getFiles.php answers with. */
    val APP_FILE_URL: String
        get() = AppUtils.getRemoteConfigString("site_url") + "/Suit_App/SocialSuit/app_files/"

    var socialUrl: String = ""

    /** Base of the post images, set by MainActivity. */
    var imgBase: String = ""

    const val compressionFactor: Int = 100

    var pickerAdProvider: String = ""
    var pickerAdOption: String = ""

    /** Ads in the current post list. */
    var nativeAdCount: Int = 1

    /** The list entry that stands for a banner row. */
    val placeholder = Any()
}
