/*
 * Receives AppUpdateInfo and acts only when an update is available and may be installed flexibly.
 * In that case it registers an InstallStateListener and starts the flexible Play update flow from
 * MainActivity.
 */
package app.gallery

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

class UpdateFlowLambda(
    private val updateManager: AppUpdateManager,
    private val activity: MainActivity
) : (AppUpdateInfo) -> Unit {

    private companion object {
        private const val UPDATE_REQUEST_CODE = 101
    }

    override fun invoke(it: AppUpdateInfo) {
        // Immediate-only updates and any availability other than UPDATE_AVAILABLE are ignored.
        if (it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && it.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            // Registering before starting the flow lets the DOWNLOADED state reach the snackbar
            // prompt.
            updateManager.registerListener(InstallStateListener(updateManager, activity))
            // The outcome returns to the activity under request code UPDATE_REQUEST_CODE.
            updateManager.startUpdateFlowForResult(it, AppUpdateType.FLEXIBLE, activity, UPDATE_REQUEST_CODE)
        }
    }
}
