/*
 * Sends ArtModel name/value pairs to a URL as a form-encoded POST and parses the reply body as a
 * JSON object. postArtModels escapes the values in the caller's own list, then hands off to a
 * fresh instance's blocking postForm, so it must run off the main thread. Network or JSON failures
 * print the stack trace and return null.
 */
package network

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.callavex.princess.fashion.dress.montage.editor.models.ArtModel

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

class ArtModelPoster {

    companion object {
        @JvmStatic
        fun postArtModels(url: String, artModels: ArrayList<ArtModel>): JSONObject? {
            // Escape quotes in every value before posting
            var i = 0
            while (i < artModels.size) {
                try {
                    // Adds a backslash before quotes, so it's becomes it\'s, changing the caller's
                    // objects in place.
                    artModels[i].artValue = artModels[i]
                        .artValue
                        .replace("\"", "\\\"")
                        .replace("'", "\\'")
                    i++
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            try {
                return JSONObject(ArtModelPoster().postForm(url, artModels))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Every postArtModels call creates a new instance and so a new client, each with 45-second
     * connect, write and read timeouts.
     */
    val client = OkHttpClient.Builder()
        .connectTimeout(45, TimeUnit.SECONDS)
        .writeTimeout(45, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .build()

    @Throws(IOException::class)
    fun postForm(url: String, artModels: ArrayList<ArtModel>): String {
        val builder = FormBody.Builder()
        for (i in artModels.indices) {
            // Repeated names are sent as repeated form fields, in list order.
            builder.add(artModels[i].artName, artModels[i].artValue)
        }
        val request: Request = Request.Builder()
            .url(url)
            .post(builder.build())
            .build()

        // Runs synchronously through the Firebase Performance wrapper. The status code is not
        // checked, so an error body is returned and then parsed as JSON.
        val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
        return response.body!!.string()
    }
}
