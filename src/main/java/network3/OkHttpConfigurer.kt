package network3

import okhttp3.z_2

class OkHttpConfigurer {

    /**
     * Leaves the builder as it was, so callers keep whatever settings they already applied.
     */
    fun configureBuilder(builder: z_2.a_2) {
        // do nothing
    }

}
