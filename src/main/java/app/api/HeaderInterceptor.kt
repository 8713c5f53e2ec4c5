package app.api

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The interceptor of the app's HTTP clients (mode 0 the API client, mode 1 the auto-erase
 * service). The headers the server expected are not known, so requests go out as built.
 */
class HeaderInterceptor(context: Context, mode: Int) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request())
    }
}
