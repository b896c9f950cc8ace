/*
 * Signs requests that carry a non-empty SaltedHash header. signRequest builds JSON with the body's
 * UTF-8 text and the decrypted header value. It passes that JSON to HashUtils.sha256 and sends the
 * result as Signature-hash. Requests without the header, or with an empty one, pass through
 * unchanged.
 */
package network2

import app.security.CryptoService
import app.security.HashUtils
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer
import org.json.JSONObject

class SaltedHashInterceptor(private val rncryptorService: CryptoService) : Interceptor {
    // Replaces the SaltedHash header with a Signature-hash over the body and the decrypted signature
    private fun signRequest(saltedHashValue: String, request: Request): Headers.Builder {
        // removeAll drops every SaltedHash value, so the marker never reaches the server.
        val headerBuilder = request.headers.newBuilder().removeAll("SaltedHash")
        val json = JSONObject().apply {
            // A marked request must have a body; a bodiless one, such as a GET, fails here with
            // IllegalStateException.
            put("body", request.body?.let { body -> readBody(body) }
                ?: error("Request body is null"))
            put("signature", rncryptorService.decrypt(saltedHashValue))
        }.toString()
        headerBuilder.add("Signature-hash", HashUtils.sha256(json))
        return headerBuilder
    }

    private fun readBody(body: RequestBody): String {
        val requestBuffer = Buffer()
        body.writeTo(requestBuffer)
        return requestBuffer.readUtf8()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val saltedHashValue = request.header("SaltedHash")
        return if (saltedHashValue.isNullOrEmpty()) {
            chain.proceed(request)
        } else {
            val headers = signRequest(saltedHashValue, request).build()
            val newRequest = request.newBuilder().headers(headers).build()
            chain.proceed(newRequest)
        }
    }
}
