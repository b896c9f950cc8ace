/*
 * Gson request body that carries the device id, token and version under the given JSON keys; the
 * device id defaults to 1.
 */
package device

import com.google.gson.annotations.SerializedName

class DeviceAuthRequest(
    @SerializedName("device")
    private val deviceId: Int = 1,
    @SerializedName("device_token")
    private val deviceToken: String,
    @SerializedName("version")
    private val version: String
)
