@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

/** Initializes an exchange for the call and proceeds with a chain that carries it. */
object PassThroughInterceptor : Interceptor {
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val realChain = chain as RealInterceptorChain
    // The exchange is created first, so the next interceptors get a chain that carries it.
    val upstream = realChain.copy(exchange = realChain.call.initExchange(realChain))
    return upstream.proceed(realChain.request)
  }
}
