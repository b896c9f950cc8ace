/*
 * File extensions that read or write a whole file as text, where writeText encodes with the
 * charset and then writes through writeBytes.
 */
package app.io

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

fun File.readText(charset: Charset = Charsets.UTF_8): String {
    // The reader is closed by use, even when reading throws.
    return InputStreamReader(FileInputStream(this), charset).use { it.readText() }
}

fun File.writeBytes(array: ByteArray) {
    // FileOutputStream replaces any existing content of the file.
    FileOutputStream(this).use {
        it.write(array)
    }
}

fun File.writeText(text: String, charset: Charset = Charsets.UTF_8) {
    val bytes: ByteArray = text.toByteArray(charset)
    writeBytes(bytes)
}
