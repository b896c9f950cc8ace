/*
 * Callback interface for per-stream events: request headers, response headers, a stream reset with
 * an ErrorCode, and body data read from a BufferedSource. It also provides a shared no-op
 * listener.
 */
package http2

import java.io.IOException
import okhttp3.internal.http2.ErrorCode
import okio.BufferedSource

interface StreamListener {

	fun onRequestHeaders(streamId: Int, requestHeader: List<Header>): Boolean

	fun onResponseHeaders(streamId: Int, responseHeader: List<Header>, inFinished: Boolean): Boolean

	fun onRstStream(streamId: Int, errorCode: ErrorCode)

	@Throws(IOException::class)
	fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean

	companion object {
		@JvmField
		val noOpListener: StreamListener = NoOpListener()

		private class NoOpListener : StreamListener {

			override fun onRequestHeaders(streamId: Int, requestHeaders: List<Header>): Boolean {
				return true
			}

			override fun onResponseHeaders(streamId: Int, responseHeaders: List<Header>, inFinished: Boolean): Boolean {
				return true
			}

			override fun onRstStream(streamId: Int, errorCode: ErrorCode) {}

			@Throws(IOException::class)
			override fun onData(streamId: Int, source: BufferedSource, byteCount: Int, inFinished: Boolean): Boolean {
				// Consumes byteCount bytes so they do not stay unread in the source, then returns
				// true like the other no-op callbacks.
				source.skip(byteCount.toLong())
				return true
			}
		}
	}
}
