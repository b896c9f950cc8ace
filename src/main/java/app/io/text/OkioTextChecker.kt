/*
 * Guesses whether a buffer holds text by checking a copy of its first 64 bytes, so the buffer
 * itself is left unread.
 */
package app.io.text

import java.io.EOFException
import okio.Buffer

fun Buffer.isPlainText(): Boolean {
    return try {
        val head = Buffer()
        val byteCount = size.coerceAtMost(64)
        copyTo(head, 0, byteCount)
        for (i in 0 until 16) {
            if (head.exhausted()) {
                break
            }
            val codePoint = head.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        true
    } catch (_: EOFException) {
        false
    }
}
