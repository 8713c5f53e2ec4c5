/*
 * Reacts to the privacy check result. It stores 1 or 2 in VpnConnector.sessionCounter, broadcasts
 * PRIVATE_STATUS, and creates or reloads the app-open ad manager. An error matching the
 * rejected-permission string also saves a privateRejected flag in preferences.
 */
package startup

import android.content.Context
import android.content.Intent

import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ads.AppOpenManager

import app.vpn.PrivacyCallback
import app.vpn.VpnConnector

class PrivacyStatusListener(private val app: ApplicationClass) : PrivacyCallback {

    override fun onPrivacyResult(privacy: Boolean) {
        // The counter is set before the broadcast, so receivers read the updated value. Only a
        // true result gives 1, while false or an error gives 2.
        VpnConnector.sessionCounter = if (privacy) 1 else 2
        val intent = Intent("PRIVATE_STATUS")
        app.sendBroadcast(intent)
        
        val appOpenManager = app.appOpenManager
        // The first result creates the manager. Later results reuse it and request another ad.
        if (appOpenManager == null) {
            app.appOpenManager = AppOpenManager(app)
        } else {
            appOpenManager.loadAd()
        }
    }

    override fun onPrivacyError(error: String?) {
        VpnConnector.sessionCounter = 2
        val intent = Intent("PRIVATE_STATUS")
        app.sendBroadcast(intent)
        
        val appOpenManager = app.appOpenManager
        if (appOpenManager == null) {
            app.appOpenManager = AppOpenManager(app)
        } else {
            appOpenManager.loadAd()
        }

        // Remember that the user rejected the request
        if (error == app.getString(R.string.permission_rejected)) {
            // commit writes the flag synchronously on the calling thread, and the prefs and editor
            // are kept in VpnConnector's shared fields.
            VpnConnector.prefs = app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE)
            VpnConnector.prefsEditor = VpnConnector.prefs?.edit()
            VpnConnector.prefsEditor?.putBoolean("privateRejected", true)
            VpnConnector.prefsEditor?.commit()
        }
    }
}
