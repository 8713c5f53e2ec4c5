/*
 * Runs the launch screen, then hands off to MainActivity. onCreate shows an animated drawable
 * below API 31; on newer versions it holds the first frame with a pre-draw listener. It also posts
 * a delayed task on the main looper. onPause cancels that task and clears handler, and onResume
 * uses the cleared handler to take the ad path, which reaches goToMain once the ad closes.
 */
package com.callavex.princess.fashion.dress.montage.editor.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.editor.support.AppUtils
import app.gallery.SplashActionRunnable
import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass
import com.callavex.princess.fashion.dress.montage.editor.R
import com.callavex.princess.fashion.dress.montage.editor.ads.AppOpenManager

@SuppressLint("CustomSplashScreen")
class SplashActivity : AppCompatActivity() {

    var handler: Handler? = null

    /**
     * The same instance is posted and later passed to removeCallbacks, so cancelling depends on
     * keeping this reference.
     */
    var navigateTask: SplashActionRunnable? = SplashActionRunnable(this, DEFAULT_STATE)

    /**
     * Read by the pre-draw listener; drawing stays blocked until this reaches splashDelay (2000).
     */
    var elapsed: Int = 0

    val splashDelay = 2000

    companion object {
        const val DEFAULT_STATE = 0
    }


    /**
     * Goes straight to goToMain when the application isn't ApplicationClass or has no
     * appOpenManager; otherwise navigation waits for the ad-closed callback.
     */
    fun showAdThenNavigate() {
        val app = application as? ApplicationClass
        if (app == null) { goToMain(); return }

        val manager = app.appOpenManager
        if (manager == null) { goToMain(); return }

        manager.showAdIfAvailable(object : AppOpenManager.AdClosedListener {
            override fun onAdClosed() {
                goToMain()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.logEvent("Splash")
        if (Build.VERSION.SDK_INT < 31) {
            setContentView(R.layout.activity_splash)
            val view = findViewById<ImageView>(R.id.imageView)
            AppUtils.playAnimatedDrawable(this, view, R.drawable.anim_splash)
        }else{
            val content: View = findViewById(android.R.id.content)

            content.viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // Returning false cancels the current draw pass, so the system splash
                        // stays on screen.
                        return if (elapsed >= splashDelay) {
                            // The condition is satisfied, so remove the listener and allow the splash screen to disappear.
                            content.viewTreeObserver.removeOnPreDrawListener(this)
                            true
                        } else {
                            // The condition isn't satisfied, so we keep the splash screen visible.
                            false
                        }
                    }
                }
            )
        }



        handler = Handler(Looper.getMainLooper())
        // The non-null assertion relies on navigateTask, which is only nulled in onDestroy.
        handler?.postDelayed(navigateTask!!, splashDelay.toLong())
    }

    fun goToMain() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        // This runnable isn't stored, so onPause and onDestroy cannot cancel it; it runs 1000 ms
        // after MainActivity is started.
        Handler(Looper.getMainLooper()).postDelayed(SplashActionRunnable(this, 1), 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (handler != null) {
            handler!!.removeCallbacks(navigateTask!!)
            handler = null
        }
        navigateTask = null
    }

    override fun onPause() {
        super.onPause()
        // Clearing handler is the signal onResume reads to know the timed navigation was
        // cancelled.
        if (handler != null) {
            handler!!.removeCallbacks(navigateTask!!)
            handler = null
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume, handler was just set in onCreate, so this is skipped; only a resume
        // after onPause takes the ad path.
        if (handler == null) {
            showAdThenNavigate()
        }
    }
}
