/*
 * Sends request bodies to a server by POST and reads responses by GET over HttpURLConnection. Both
 * paths check a shared CircuitBreaker first and report each IOException to it. A POST body can
 * optionally be encrypted with a key derived from the user and session ids, prefixed with a random
 * nonce, Base64-encoded and then gzipped, in that order. Timeouts are read from ConfigManager in
 * seconds and turned into milliseconds, and HTTPS connections on old Android versions get a TLS
 * socket factory before the request starts.
 */
package com.belneria.hierarchy.fingerprint

import android.os.Build
import android.util.Base64
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.zip.GZIPOutputStream
import javax.net.ssl.HttpsURLConnection
import ru.cydatia.sdk.ConfigManager
import ru.cydatia.sdk.ConfigurationKey
import ru.cydatia.sdk.exc.ServerError

object HttpClient {

  /**
   * fetch returns this for success and error statuses alike, so callers must check statusCode
   * themselves.
   */
  class HttpResponse(val statusCode: Int, val body: String)

  /**
   * Sends text data to the URL.
   *
   * @param url Destination URL.
   * @param data Text data to send.
   * @return Server response.
   * @throws ServerError If there are any issues.
   */
  @JvmStatic
  @JvmOverloads
  @Throws(ServerError::class)
  fun sendData(url: URL, data: String): String {
    /**
     * Sends the text as plain UTF-8, with neither encryption nor gzip.
     */
    return sendEncryptedData(url, data, false)
  }

  /**
   * Returns the response body as text for statuses up to 300. Statuses above 300 throw ServerError
   * with the code and error body. IOExceptions record a breaker failure before they are wrapped in
   * ServerError.
   */
  @JvmStatic
  @JvmOverloads
  @Throws(ServerError::class)
  fun sendEncryptedData(url: URL, data: String, encryptAndGzip: Boolean): String {
    val cb = CircuitBreaker.getInstance()
    // Fails fast, before any connection is opened, while the breaker is active.
    if (cb.active) throw ServerError("CircuitBreaker is active")

    var logSentData = ConfigManager.getConfigValue(ConfigurationKey.LOG_SENT_DATA)
    if (logSentData == "enabled") {
      Log.d("RiskSdk", "RiskSdk: $data")
    }

    var conn: HttpURLConnection? = null
    return try {
      var body: ByteArray = if (encryptAndGzip) {
        // Encryption runs on the text first and the Base64 result is gzipped, so the body is gzip
        // of Base64 text, which matches the Content-Encoding header set below.
        gzip(encrypt(data).toByteArray(Charsets.UTF_8))
      } else {
        data.toByteArray(Charsets.UTF_8)
      }

      // Config values are in seconds, so for example "15" becomes 15000 ms.
      val rTimeout = MathUtils.toInt(ConfigManager.getConfigValue(ConfigurationKey.SERVER_READ_TIMEOUT)) * 1000
      val cTimeout = MathUtils.toInt(ConfigManager.getConfigValue(ConfigurationKey.SERVER_CONNECTION_TIMEOUT)) * 1000
      conn = url.openConnection() as HttpURLConnection
      applyTlsSocketFactory(conn)
      conn.setRequestProperty("Accept-Encoding", "")
      conn.setRequestProperty("connection", "keep-alive")
      conn.readTimeout = rTimeout
      conn.connectTimeout = cTimeout
      conn.requestMethod = "POST"
      conn.doOutput = true
      if (encryptAndGzip) conn.setRequestProperty("Content-Encoding", "gzip")
      conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8")

      if (LabelCollector.getInstance().isEnabled) {
        conn.setRequestProperty("Accept-Language", "en")
      }

      // Opening the output stream already connects, so the later connect() starts no new
      // connection. The timer below therefore measures writing the body and waiting for the
      // status.
      val outStream = conn.outputStream
      val requestStart = System.currentTimeMillis()
      outStream.write(body)
      outStream.close()
      conn.connect()
      val httpCode = conn.responseCode

      val runTime = System.currentTimeMillis() - requestStart
      Logger.logDebug("${url.path} ${body.size} bytes, status code $httpCode in $runTime ms")

      // Any status above 300, such as 404 or 500, ends in ServerError carrying the server's error
      // text, while every 2xx status and 300 itself go on to read the normal body.
      if (httpCode > 300) {
        // errorStream can be null when the server sent no body, so an empty stream is read instead
        // and the message ends with empty text.
        val errStream = conn.errorStream ?: "".byteInputStream()
        val resp = InputStreamReader(
          errStream, Charsets.UTF_8
        ).buffered(8 * 1024).readText()
        throw ServerError("Cannot send data to ${url.path}: server response $httpCode, $resp", httpCode)
      }

      val inStream = conn.inputStream
      val resp = InputStreamReader(
        inStream, Charsets.UTF_8
      ).buffered(8 * 1024).readText()
      resp
    } catch (e: IOException) {
      // Only transport failures land here. The ServerError thrown for a bad status is not an
      // IOException, so it is not counted.
      cb.recordFailure()
      throw ServerError("Cannot send data to ${url.path}", e)
    } finally {
      // Runs on success and on both failure paths, so the connection is always released.
      conn?.disconnect()
    }
  }

  // Шифрование данных для отправки на сервер.
  fun encrypt(data: String): String {
    // userId must be set before encrypting, or the !! throws NullPointerException. sessionId is
    // interpolated as it is, so a null becomes the text "null".
    val userId = ConfigManager.userId!!
    val sessionId = ConfigManager.sessionId
    val userSession = "$userId:$sessionId"
    val digest = MessageDigest.getInstance("SHA-256")
    digest.update(userSession.toByteArray(Charsets.UTF_8))
    // SHA-256 turns the "user:session" text into a 32-byte key, so the same user and session
    // always give the same key.
    val key = digest.digest()
    val nonce = ByteArray(12)
    // A fresh 12-byte nonce on each call makes repeated payloads encrypt differently under the
    // same key.
    SecureRandom().nextBytes(nonce)
    val input = data.toByteArray(Charsets.UTF_8)
    val output = ByteArray(input.size)
    val cipher = ChaCha20(key, nonce, 0)
    cipher.encrypt(output, input, input.size)
    // The layout is the 12 nonce bytes followed by the ciphertext, which has the input's length.
    // For example, 100 input bytes give 112 bytes, or 152 Base64 characters.
    val buffer = ByteBuffer.wrap(ByteArray(nonce.size + output.size))
    buffer.put(nonce)
    buffer.put(output)
    return Base64.encodeToString(buffer.array(), Base64.NO_WRAP)
  }

  /**
  * Применяет TLS-фабрику к соединению по версии Android.
  *
  * - API 22+: ничего не делаем
  * - API 20–21: фабрика из SSLContext
  * - до API 20: фабрика, включающая только TLS 1.2 и TLS 1.3
  */
  fun applyTlsSocketFactory(conn: HttpURLConnection) {
    // Plain HTTP connections are left unchanged.
    if (conn !is HttpsURLConnection) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) return

    conn.sslSocketFactory = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
      Tls12SocketFactory()
    } else {
      Tls12SocketFactory.createSslContext().socketFactory
    }
  }

  // Сжатие данных на стороне клиента.
  fun gzip(content: ByteArray): ByteArray {
    // close() writes the gzip trailer, so the bytes are taken only after it. An empty input still
    // yields a non-empty header and trailer.
    val stream = ByteArrayOutputStream()
    val gz = GZIPOutputStream(stream)
    gz.write(content)
    gz.flush()
    gz.close()
    stream.close()
    return stream.toByteArray()
  }

  /**
   * Requests the URL with GET.
   *
   * @param url Destination URL.
   * @return Server HTTP response code and body.
   * @throws ServerError If there are any issues.
   */
  @JvmStatic
  @Throws(ServerError::class)
  fun fetch(url: URL): HttpResponse {
    // Unlike sendEncryptedData, statuses above 300 are returned rather than thrown here, so only
    // an active breaker or an IOException raises ServerError.
    val cb = CircuitBreaker.getInstance()
    if (cb.active) throw ServerError("CircuitBreaker is active")

    var conn: HttpURLConnection? = null
    return try {
      val rTimeout = MathUtils.toInt(ConfigManager.getConfigValue(ConfigurationKey.SERVER_READ_TIMEOUT)) * 1000
      val cTimeout = MathUtils.toInt(ConfigManager.getConfigValue(ConfigurationKey.SERVER_CONNECTION_TIMEOUT)) * 1000
      conn = url.openConnection() as HttpURLConnection
      applyTlsSocketFactory(conn)
      conn.setRequestProperty("connection", "keep-alive")
      conn.readTimeout = rTimeout
      conn.connectTimeout = cTimeout
      conn.requestMethod = "GET"
      conn.connect()
      val httpCode = conn.responseCode

      if (httpCode > 300) {
        val errStream = conn.errorStream ?: "".byteInputStream()
        val resp = InputStreamReader(
          errStream, Charsets.UTF_8
        ).buffered(8 * 1024).readText()
        // Returning from inside try still runs the finally block, so the connection is
        // disconnected.
        return HttpResponse(httpCode, resp)
      }

      val inStream = conn.inputStream
      val resp = InputStreamReader(
        inStream, Charsets.UTF_8
      ).buffered(8 * 1024).readText()
      HttpResponse(httpCode, resp)
    } catch (e: IOException) {
      cb.recordFailure()
      throw ServerError("Cannot send data to ${url.path}", e)
    } finally {
      conn?.disconnect()
    }
  }
}
