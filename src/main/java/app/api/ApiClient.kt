/*
 * Builds a Retrofit service over OkHttp when an instance is constructed, and exposes suspend
 * wrappers that each call one ApiService endpoint and return the parsed body. The constructor sets
 * 60-second timeouts, the socket factory with its first trust manager, a header interceptor and a
 * lenient Gson converter, then stores the service in the shared companion field webApi. Every
 * wrapper reads that shared field, so a constructor must finish with a non-null X509 trust manager
 * before any wrapper runs. Wrappers return null when the endpoint gives a null response or when
 * Retrofit's body() is null, as it is for non-2xx replies.
 */
package app.api

import android.content.Context
import app.editor.support.AppUtils
import app.network.TrustSocketFactory
import com.google.gson.GsonBuilder
import com.callavex.princess.fashion.dress.montage.editor.models.AdSettingsData
import com.callavex.princess.fashion.dress.montage.editor.models.AppFilesData
import com.callavex.princess.fashion.dress.montage.editor.models.ArtEffectsData
import com.callavex.princess.fashion.dress.montage.editor.models.BlockedUsersData
import com.callavex.princess.fashion.dress.montage.editor.models.FilesData
import com.callavex.princess.fashion.dress.montage.editor.models.PostData
import com.callavex.princess.fashion.dress.montage.editor.models.ResponseCodeModel
import com.callavex.princess.fashion.dress.montage.editor.models.UserData
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(context: Context) {
    init {
        try {
            // The security exceptions caught below are only logged, so a failure anywhere in this
            // block leaves webApi as it was before this constructor ran.
            val sslsocketfactory = TrustSocketFactory()
            // The client is only built when the factory offers an X509 trust manager first
            val x509TrustManager = sslsocketfactory.trustManagers?.get(0) as? X509TrustManager

            if (x509TrustManager != null) {
                val httpClient = OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                // sslSocketFactory returns the same builder, so client and httpClient are one
                // builder, and the interceptor added next becomes part of the built client.
                val client = httpClient.sslSocketFactory(sslsocketfactory, x509TrustManager)
                val gson = GsonBuilder()
                    .setLenient()
                    .create()

                // Added before build(), so every request made through this service passes through
                // HeaderInterceptor.
                client.addInterceptor(HeaderInterceptor(context, 0))
                // The base URL is read from the remote config key "site_url" at construction time.
                // Retrofit's baseUrl throws IllegalArgumentException for an invalid URL, and that
                // exception leaves the constructor.
                val retrofit: Retrofit = Retrofit.Builder()
                    .baseUrl(AppUtils.getRemoteConfigString("site_url"))
                    .client(client.build())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                // This assigns the companion field, so each new ApiClient replaces the service
                // that every instance uses.
                webApi = retrofit.create(ApiService::class.java)
            }
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyStoreException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Being lateinit, reading this before a constructor assigns it throws
         * UninitializedPropertyAccessException.
         */
        lateinit var webApi: ApiService
        var instance: ApiClient? = null
    }

    /**
     * Sends the request body and the file part together as one multipart call.
     */
    suspend fun uploadPart(postBody: RequestBody, filePart: MultipartBody.Part): ResponseCodeModel? {
        return webApi.uploadImage(postBody, filePart)?.body()
    }

    suspend fun addPost(form: HashMap<String, String>): ResponseCodeModel? {
        return webApi.addPost(form)?.body()
    }

    suspend fun addRemoveLikes(form: HashMap<String, String>): ResponseCodeModel? {
        return webApi.addRemoveLikes(form)?.body()
    }

    suspend fun addReportedPost(form: HashMap<String, String>): ResponseCodeModel? {
        return webApi.addReportedPost(form)?.body()
    }

    suspend fun deleteData(form: HashMap<String, String>): ResponseCodeModel? {
        return webApi.deleteData(form)?.body()
    }

    suspend fun deletePost(form: HashMap<String, String>): ResponseCodeModel? {
        return webApi.deletePost(form)?.body()
    }

    /**
     * This is the only wrapper that takes no form. The others pass their map through as given.
     */
    suspend fun fetchArtEffects(): ArtEffectsData? {
        return webApi.getArtEffects()?.body()
    }

    suspend fun fetchAdSettings(form: HashMap<String, String>): AdSettingsData? {
        return webApi.getAdSettings(form)?.body()
    }

    suspend fun fetchAppFiles(form: HashMap<String, String>): AppFilesData? {
        return webApi.getFiles(form)?.body()
    }

    suspend fun fetchFiles(form: HashMap<String, String>): FilesData? {
        return webApi.getFeatureFiles(form)?.body()
    }

    suspend fun getTotalUploadCount(form: HashMap<String, String>): ResponseCodeModel? {
        return webApi.getTotalUploadCount(form)?.body()
    }

    suspend fun fetchBlockedUsers(form: HashMap<String, String>): BlockedUsersData? {
        return webApi.getBlockedUsers(form)?.body()
    }

    /**
     * Calls the login endpoint and returns its UserData body.
     */
    suspend fun fetchUser(form: HashMap<String, String>): UserData? {
        return webApi.login(form)?.body()
    }

    suspend fun removeFromBlock(form: HashMap<String, String>): ResponseCodeModel? {
        return webApi.removeFromBlock(form)?.body()
    }

    suspend fun fetchUserPost(form: HashMap<String, String>): PostData? {
        return webApi.getUserPost(form)?.body()
    }

    /**
     * Returns the same PostData type as fetchUserPost but calls getPost rather than getUserPost.
     */
    suspend fun fetchPost(form: HashMap<String, String>): PostData? {
        return webApi.getPost(form)?.body()
    }
}
