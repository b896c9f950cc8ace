package app.security

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Утилита для вычисления 1-сторонних хэшей (hash).
 */
object HashUtils {

    /**
     * Вычисляем MD5-хэш c помощью API Java.
     * @param data данные, которые нужно захэшировать.
     * @return строка, содержащая шестнадцатеричное представление MD5-хэш.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun md5(data: String): String {
        // MD5 and SHA-256 are required on every Java platform, so this exception is not expected
        // in practice.
        val digest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8, so the same text always gives the same hash.
        val hash = digest.digest(data.toByteArray())
        return toHex(hash)
    }

    /**
     * Вычисляем SHA-256 хэш c помощью API Java.
     * @param data данные, которые нужно захэшировать.
     * @return строка, содержащая шестнадцатеричное представление SHA-256 хэш.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun sha256(data: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(data.toByteArray())
        return toHex(hash)
    }

    /**
     * Превращаем массив байтов в строку, содержащую шестнадцатеричное представление байтов.
     * Например, байт 0x03 будет превращен в "03".
     * @param bytes массив байтов, который нужно превратить в строку.
     * @return строка, содержащая шестнадцатеричное представление байтов.
     */
    private fun toHex(bytes: ByteArray): String {
        // Two hex characters per byte: MD5 gives 32 characters and SHA-256 gives 64.
        val result = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Byte is signed, so it is masked into the range 0..255. Without this, -1 would shift
            // to a huge negative index instead of 255 ("ff").
            val unsignedByte = bytes[i].toInt() and 255
            val index = i * 2
            val digits = HEX_DIGITS
            // High nibble first, then low, so 0xA7 becomes "a7". The output is always lowercase.
            result[index] = digits[unsignedByte ushr 4]
            result[index + 1] = digits[unsignedByte and 15]
        }
        return String(result)
    }

    // Массив, содержащий шестнадцатеричные цифры в том порядке, в котором они идут в шестнадцатеричной системе.
    private val HEX_DIGITS = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )
}
