/*
 * Gives view models one place to get Retrofit service proxies. createService asks the subclass for
 * its base URL and reuses one Retrofit per URL, and all of them share one OkHttp client. The
 * interceptor reads the token on every request, so a new token applies without rebuilding
 * anything.
 */
package app.core.framework.model

import androidx.lifecycle.ViewModel
import com.norronor.app.util.LocalStorage
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the app's view models: makes the Retrofit services of the server at [serviceUrl], on one
 * OkHttp client that sends the saved token (LocalStorage "key_token") in the "token" header.
 */
open class BaseViewModel(@Suppress("unused") private val owner: Any?) : ViewModel() {

    /** Root URL of the services; the app's model base names it. */
    protected open fun serviceUrl(): String = throw IllegalStateException("no service URL")

    /**
     * A subclass that does not override serviceUrl makes this throw.
     */
    fun <T> createService(service: Class<T>): T = retrofit(serviceUrl()).create(service)

    companion object {
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder().addInterceptor { chain ->
                val token = LocalStorage.getString("key_token")
                val request = chain.request().newBuilder()
                if (!token.isNullOrEmpty()) request.header("token", token)
                chain.proceed(request.build())
            }.build()
        }
        private val retrofits = HashMap<String, Retrofit>()

        // Makes access to the shared map safe for several threads at once.
        @Synchronized
        private fun retrofit(url: String): Retrofit = retrofits.getOrPut(url) {
            Retrofit.Builder()
                .baseUrl(if (url.endsWith("/")) url else "$url/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
    }
}
