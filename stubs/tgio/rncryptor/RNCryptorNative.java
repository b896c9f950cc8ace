package tgio.rncryptor;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the RNCryptor native library (not served here): the same RNCryptor v3 data format,
 * in Base64 text, handed on to jncryptor. Only the members the app calls.
 */
public class RNCryptorNative {

    /** The text encrypted with the password, as Base64 bytes. */
    public byte[] encrypt(String raw, String password) {
        try {
            byte[] data = new AES256JNCryptor().encryptData(raw.getBytes(StandardCharsets.UTF_8), password.toCharArray());
            return Base64.getEncoder().encode(data);
        } catch (CryptorException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of Base64 RNCryptor data decrypted with the password. */
    public String decrypt(String encrypted, String password) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(encrypted.trim());
            return new String(new AES256JNCryptor().decryptData(data, password.toCharArray()), StandardCharsets.UTF_8);
        } catch (CryptorException e) {
            throw new IllegalStateException(e);
        }
    }
}
