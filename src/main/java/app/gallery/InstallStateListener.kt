/*
 * Listens to Play Core install-state updates for a flexible in-app update. Once the download has
 * finished, it shows a snackbar in MainActivity whose RESTART action completes the update.
 * UpdateFlowLambda registers it before starting the update flow.
 */
package app.gallery

import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

class InstallStateListener(
    private val appUpdateManager: AppUpdateManager,
    private val activity: MainActivity
) : InstallStateUpdatedListener {

    override fun onStateUpdate(state: InstallState) {
        // Only DOWNLOADED is handled; every other install state is ignored.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            val rootView = activity.findViewById<View>(R.id.activity_main)
            // LENGTH_INDEFINITE keeps the prompt on screen until the user taps RESTART or another
            // snackbar replaces it.
            Snackbar.make(rootView, activity.getString(R.string.message_update_downloaded), Snackbar.LENGTH_INDEFINITE)
                .setAction("RESTART") {
                    // completeUpdate installs the downloaded update and restarts the app.
                    appUpdateManager.completeUpdate()
                }
                .apply {
                    setActionTextColor(ContextCompat.getColor(activity, R.color.pink))
                }
                .show()
        }
    }
}
