/*
 * Converts between a Bundle and a map of strings to byte arrays, keeping only byte-array entries.
 */
package util.bundle

import android.os.Bundle

object BundleMapper {
    @JvmStatic
    fun toByteArrayMap(bundle: Bundle?): MutableMap<String, ByteArray> {
        val resultMap = mutableMapOf<String, ByteArray>()
        bundle?.let {
            for (key in bundle.keySet()) {
                // Values of any other type come back as null and are left out, so the map can have
                // fewer keys than the Bundle.
                val element = bundle.getByteArray(key)
                element?.let { resultMap[key] = element }
            }
        }
        return resultMap
    }

    @JvmStatic
    fun toBundle(input: MutableMap<String, ByteArray>): Bundle {
        // Presized to the map's entry count.
        val bundle = Bundle(input.size)
        input.entries.forEach {
            bundle.putByteArray(it.key, it.value)
        }
        return bundle
    }
}
