package unnamed

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's one server setting: the system property app.server, when set, takes the place of
 * every server address the app names (runs and tests point it at the stand-in server).
 */
fun serverUrl(defaultUrl: String): String =
    System.getProperty("app.server")?.takeIf { it.isNotEmpty() } ?: defaultUrl

object RetrofitClient {
    fun <T> create(baseUrl: String, service: Class<T>): T = Retrofit.Builder()
        .baseUrl(serverUrl(baseUrl))
        .addConverterFactory(GsonConverterFactory.create(HttpUtils.gson))
        .build()
        .create(service)
}
