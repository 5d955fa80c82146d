/*
 * Adapts Android's platform trust manager to OkHttp's chain cleaning. wrap builds an instance only
 * when the platform extensions accept the given trust manager. clean then asks those extensions to
 * verify a server chain for a hostname and return it.
 */
package unnamed

import android.net.http.X509TrustManagerExtensions
import okhttp3.internal.tls.CertificateChainCleaner
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.X509TrustManager

/** A [CertificateChainCleaner] for the platform trust manager on Android.  */
internal class AndroidTrustManager
/**
 * @param x509TrustManagerExtensions An extended trust manager instance that allows for hostname verification.
 */(
  val trustManager: X509TrustManager,
  val x509TrustManagerExtensions: X509TrustManagerExtensions) : CertificateChainCleaner() {
  // Two instances are equal only when they hold the very same trust manager object; the extensions
  // object plays no part.
  override fun equals(other: Any?): Boolean {
    return other is AndroidTrustManager && other.trustManager === trustManager
  }

  // Identity hashing of the trust manager keeps this consistent with the reference comparison in
  // equals.
  override fun hashCode(): Int {
    return System.identityHashCode(trustManager)
  }

  @Suppress("UNCHECKED_CAST")
  @Throws(SSLPeerUnverifiedException::class)
  override fun clean(chain: List<Certificate>, hostname: String): List<Certificate> {
    var certificates = (chain as List<X509Certificate>).toTypedArray()
    return try {
      // The extensions verify the chain against the hostname and return the verified chain, which
      // becomes the result; "RSA" is passed as the auth type.
      x509TrustManagerExtensions.checkServerTrusted(certificates, "RSA", hostname)
    } catch (e: CertificateException) {
      // Failure is rethrown as the peer-unverified type this method declares, with the original
      // exception kept as its cause.
      val exception = SSLPeerUnverifiedException(e.message)
      exception.initCause(e)
      throw exception
    }
  }

  companion object {
    fun wrap(trustManager: X509TrustManager): AndroidTrustManager? {
      var extensions: X509TrustManagerExtensions? = null
      try {
        extensions = X509TrustManagerExtensions(trustManager)
      } catch (e: IllegalArgumentException) {
        // unsupported trust manager: no cleaner is returned
      }
      // A null result tells the caller that no cleaner could be built for this trust manager.
      return if (extensions != null) AndroidTrustManager(trustManager, extensions) else null
    }
  }
}
