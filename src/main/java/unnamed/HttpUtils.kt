/*
 * Wraps one shared OkHttp client and one Gson instance behind suspend helpers that run blocking
 * HTTP calls on the IO dispatcher. GET builds the query string from a parameter map, while POST
 * sends either a URL-encoded form or a raw JSON string, with optional extra headers. Every request
 * path checks the status the same way: a non-2xx response is closed and turned into an IOException
 * carrying the code; otherwise the body text is returned. The JSON helpers convert objects to and
 * from strings with the same Gson.
 */
package unnamed

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException
import java.util.concurrent.TimeUnit

class HttpUtils {
    companion object {
        /**
         * Built once and shared by all requests, so connection pooling is reused; each phase
         * (connect, read, write) times out after 10 seconds and only request and response lines
         * are logged.
         */
        private val client = OkHttpClient.Builder()
            .addInterceptor(createLoggingInterceptor())
            .connectTimeout(10L, TimeUnit.SECONDS)
            .readTimeout(10L, TimeUnit.SECONDS)
            .writeTimeout(10L, TimeUnit.SECONDS)
            .build()
        /**
         * Public because the public inline fromJson is expanded at call sites and cannot reach a
         * private member.
         */
        val gson = Gson()

        private fun createLoggingInterceptor(): HttpLoggingInterceptor {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BASIC
            return interceptor
        }

        suspend fun get(url: String, params: Map<String, Any> = emptyMap()): String {

            return withContext(Dispatchers.IO) {
                // The url must parse as http or https, or the not-null assertion throws
                // NullPointerException before any request is sent.
                val newBuilder = url.toHttpUrlOrNull()!!.newBuilder()
                params.entries.forEach { entry ->
                    newBuilder.addQueryParameter(entry.key, entry.value.toString())
                }
                val request = Request.Builder()
                    .url(newBuilder.build())
                    .build()

                val response: Response = client.newCall(request).execute()
                if (!response.isSuccessful) {
                    // Closing releases the connection before throwing, since the body is never
                    // read on this path.
                    response.close()
                    throw IOException("请求失败: ${response.code}")
                }
                // string() reads and closes the body; a missing body yields "" rather than null.
                return@withContext response.body?.string() ?: ""
            }
        }

        suspend fun postForm(
            url: String,
            form: Map<String, String>,
            headers: Map<String, String> = emptyMap()
        ): String? {
            return withContext(Dispatchers.IO) {
                val builder = FormBody.Builder()
                form.forEach {
                    builder.add(it.key, it.value)
                }
                val requestFormBody = builder.build()
                val newBuilder = Request.Builder()
                    .url(url)
                    .post(requestFormBody)
                // addHeader appends, so a key already present is sent twice, not replaced.
                headers.forEach { (key, value) ->
                    newBuilder.addHeader(key, value)
                }
                val postRequest = newBuilder.build()
                val postResponse: Response = client.newCall(postRequest).execute()
                if (!postResponse.isSuccessful) {
                    postResponse.close()
                    throw IOException("请求失败: ${postResponse.code}")
                }
                return@withContext postResponse.body?.string() ?: ""
            }
        }

        /**
         * Declares UTF-8 so the JSON text is encoded as UTF-8.
         */
        val jsonMediaType = "application/json; charset=utf-8".toMediaType()
        suspend fun postJson(
            url: String,
            json: String,
            headers: Map<String, String> = emptyMap()
        ): String? {
            return withContext(Dispatchers.IO) {
                val body = json.toRequestBody(jsonMediaType)
                val newBuilder = Request.Builder()
                    .url(url)
                    .post(body)
                headers.forEach { (key, value) ->
                    newBuilder.addHeader(key, value)
                }
                val postRequest = newBuilder.build()
                val postResponse: Response = client.newCall(postRequest).execute()
                if (!postResponse.isSuccessful) {
                    postResponse.close()
                    throw IOException("请求失败: ${postResponse.code}")
                }
                return@withContext postResponse.body?.string() ?: ""
            }
        }

        fun toJson(obj: Any): String {
            return gson.toJson(obj)
        }
        /**
         * Reified T supplies the raw class, so generic arguments like List<Foo> are erased.
         */
        inline fun <reified T> fromJson(json: String): T {
            return gson.fromJson(json, T::class.java)
        }

    }
}
