package com.callavex.princess.fashion.dress.montage.editor

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LocalServer
import java.io.File
import java.time.Duration

/** The local server of stubs/, on the port the shipped remote-config defaults name, and a few test steps. */
object AppTestSupport {
    val server: LocalServer by lazy { LocalServer.start(LocalServer.DEFAULT_PORT) }

    /** Creates the content providers the manifest declares, as the system does when the process starts. */
    fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA)
        for (provider in info.providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(provider.name) as Class<ContentProvider>).create(provider)
        }
    }

    /** The process start: the server is up, the providers exist and the application's start work has run. */
    fun startProcess(): ApplicationClass {
        server
        installProviders()
        val app = RuntimeEnvironment.getApplication() as ApplicationClass
        waitFor { app.appOpenManager != null }
        return app
    }

    /** Runs the main looper for the given time, letting background work (network, files) post back meanwhile. */
    fun idle(millis: Long = 500, rounds: Int = 10) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / rounds))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits, running the main looper, until the condition holds. */
    fun waitFor(timeoutMillis: Long = 10000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            if (condition()) return true
            idle(100, 2)
        }
        return condition()
    }

    /** Draws the activity's window into target/screens/<name>.png to look at. */
    fun screenshot(activity: Activity, name: String): File {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screens/$name.png")
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
