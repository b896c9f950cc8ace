/*
 * Encrypts and decrypts strings through RNCryptorNative with one fixed password, turning the
 * encrypted bytes into a UTF-8 string.
 */
package app.security

import tgio.rncryptor.RNCryptorNative

class CryptoService(private val encryptor: RNCryptorNative) {

    fun encrypt(raw: String): String {
        val encrypted = encryptor.encrypt(raw, "SECURITY_KEY_PLACEHOLDER")
        return String(encrypted, Charsets.UTF_8)
    }

    fun decrypt(encrypted: String): String {
        return encryptor.decrypt(encrypted, "SECURITY_KEY_PLACEHOLDER")
    }
}
