/*
 * Wraps the platform SSL socket factory so that each socket it creates has only TLS 1.2 enabled,
 * plus TLS 1.3 when the socket supports it. The delegate comes from an SSLContext initialised with
 * the platform's default X509 trust manager. Every createSocket overload passes the delegate's
 * socket through applyTlsProtocols before returning it, and cipher suites pass through unchanged.
 */
package com.belneria.hierarchy.fingerprint

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class Tls12SocketFactory : SSLSocketFactory() {

  // Обёртка над платформенной фабрикой — TLS 1.2 всегда включен
  val delegate: SSLSocketFactory = createSslContext().socketFactory

  companion object {
    // Создать SSLContext для TLS
    fun createSslContext(): SSLContext =
      SSLContext.getInstance("TLS").apply {
        // Null key managers mean no client certificate is offered, and a null SecureRandom leaves
        // the default source of randomness in place.
        init(null, arrayOf<TrustManager>(createTrustManager()), null)
      }

    // Стандартный TrustManager платформы — сертификаты проверяются
    fun createTrustManager(): X509TrustManager {
      val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
      // A null KeyStore makes the factory use the platform's default trusted certificates.
      tmf.init(null as KeyStore?)
      return tmf.trustManagers
        .filterIsInstance<X509TrustManager>()
        .first()
    }
  }

  // При создании каждого нового сокета включаем только TLS 1.2 и TLS 1.3.
  fun applyTlsProtocols(socket: Socket): Socket {
    // Non-SSL sockets are returned without changes.
    if (socket !is SSLSocket) return socket
    socket.enabledProtocols =
      socket.supportedProtocols
        .toSet()   // все что у нас есть
        .let {
          // берём только 1.2 и 1.3, если поддерживается
          if (it.contains("TLSv1.3")) {
            arrayOf("TLSv1.2", "TLSv1.3")
          } else {
            arrayOf("TLSv1.2")
          }
        }
    return socket
  }

  /**
   * The overloads differ only in the arguments forwarded to the delegate.
   */
  override fun createSocket(): Socket =
    applyTlsProtocols(delegate.createSocket())

  override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket =
    applyTlsProtocols(delegate.createSocket(s, host, port, autoClose))

  override fun createSocket(host: String, port: Int): Socket =
    applyTlsProtocols(delegate.createSocket(host, port))

  override fun createSocket(host: String, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
    applyTlsProtocols(delegate.createSocket(host, port, localAddress, localPort))

  override fun createSocket(address: InetAddress?, port: Int): Socket =
    applyTlsProtocols(delegate.createSocket(address, port))

  override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
    applyTlsProtocols(delegate.createSocket(address, port, localAddress, localPort))

  override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
  override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
}
