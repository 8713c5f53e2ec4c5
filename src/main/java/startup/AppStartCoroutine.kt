/*
 * Wraps the application's ad settings fetch in a suspend function for coroutine startup.
 */
package startup

import com.callavex.princess.fashion.dress.montage.editor.ApplicationClass

class AppStartCoroutine(private val app: ApplicationClass) {
    suspend fun start() {
        app.fetchAdSettings()
    }
}
