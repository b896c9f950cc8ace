/*
 * Describes an update reply: an error code, the name of a remote file, its expected md5, and an
 * update_id string. fetchVerifiedFile reads host/fileName as text, decrypts it with the given
 * CryptoService, and returns it only when HashUtils.md5 of the decrypted text equals md5.
 * parseUpdate reads update_id as JSON for a ServiceIdsResponse, or returns null when update_id is
 * absent.
 */
package app.api.dto

import app.security.CryptoService
import app.security.HashUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import ru.telvolin.base.exception.ItsDefaultMessageError
import java.net.URL

class UpdateInfo {
    @SerializedName("error")
    var errorCode: Int? = null
        private set
    @SerializedName("file")
    private var fileName: String? = null
    @SerializedName("update_id")
    private var updateId: String? = null
    @SerializedName("md5_file")
    private var md5: String? = null

    // Decrypts the downloaded file and checks its md5 against the expected one
    private fun downloadVerified(fileName: String, host: String, service: CryptoService): String {
        val file = service.decrypt(readRemoteText(host, fileName))
        // The hash is taken of the decrypted text, not the downloaded bytes, so md5 has to
        // describe the plaintext.
        if (HashUtils.md5(file) != md5) {
            throw ItsDefaultMessageError()
        }
        return file
    }

    private fun readRemoteText(host: String, fileName: String): String {
        // The file name is joined to host with a single slash.
        val url = URL("$host/$fileName")
        val stream = url.openStream()
        // use closes the reader once the whole body has been read into one string.
        return stream.bufferedReader().use { it.readText() }
    }

    fun parseUpdate(gson: Gson): ServiceIdsResponse? {
        return updateId?.let { gson.fromJson(it, ServiceIdsResponse::class.java) }
    }

    fun fetchVerifiedFile(host: String, rncryptorService: CryptoService): String {
        // A null errorCode also fails this test, because null != 0, so a reply without "error"
        // throws just as a non-zero code does.
        if (errorCode != 0 || fileName.isNullOrEmpty()) {
            throw ItsDefaultMessageError()
        }
        // The isNullOrEmpty test above has already ruled out null for fileName.
        return downloadVerified(fileName!!, host, rncryptorService)
    }
}
