package app.gallery

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.callavex.princess.fashion.dress.montage.editor.ui.MainActivity

class UpdateFlowLambda(
    private val updateManager: AppUpdateManager,
    private val activity: MainActivity
) : (AppUpdateInfo) -> Unit {

    private companion object {
        private const val UPDATE_AVAILABILITY_MASK = 2
        private const val UPDATE_ALLOWED_MASK = 0
        private const val PERMISSION_ERROR_HANDLING = 101
    }

    override fun invoke(it: AppUpdateInfo) {
        if (it.updateAvailability() == UPDATE_AVAILABILITY_MASK && it.isUpdateTypeAllowed(UPDATE_ALLOWED_MASK)) {
            // Registered before the flow starts so the listener sees the download finish.
            updateManager.registerListener(InstallStateListener(updateManager, activity))
            // The outcome returns to the activity under request code PERMISSION_ERROR_HANDLING.
            updateManager.startUpdateFlowForResult(it, UPDATE_ALLOWED_MASK, activity, PERMISSION_ERROR_HANDLING)
        }
    }
}
