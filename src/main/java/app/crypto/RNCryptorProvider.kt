/*
 * Creates a new native RNCryptor instance on each call.
 */
package app.crypto

import tgio.rncryptor.RNCryptorNative

internal class RNCryptorProvider {
    fun createNative(): RNCryptorNative = tgio.rncryptor.RNCryptorNative()
}
