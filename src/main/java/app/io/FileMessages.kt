/*
 * Builds a file message such as "a -> b: denied", adding the other file and the reason only when
 * they are non-null.
 */
package app.io

import java.io.File

fun describe(file: File, other: File?, reason: String?): String {
    return msg(file, other, reason)
}

private fun msg(file: File, other: File?, reason: String?): String = buildString {
    append(file)
    if (other != null) {
        append(" -> $other")
    }
    if (reason != null) {
        append(": $reason")
    }
}
