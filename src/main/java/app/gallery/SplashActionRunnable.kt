package app.gallery

import com.callavex.princess.fashion.dress.montage.editor.ui.SplashActivity

// type selects the action: 0 navigates on, 1 schedules finishing on the UI thread, others finish
class SplashActionRunnable(private val activity: SplashActivity, private val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                // Marks the full delay as elapsed before navigating.
                activity.elapsed = activity.splashDelay
                activity.showAdThenNavigate()
            }
            // Type 2 is posted so finish() runs on the UI thread.
            1 -> activity.runOnUiThread(SplashActionRunnable(activity, 2))
            else -> activity.finish()
        }
    }
}
