/*
 * Hook for adjusting an OkHttp client builder; this one leaves the builder unchanged.
 */
package network3

import okhttp3.OkHttpClient

class OkHttpConfigurer {

    fun configureBuilder(builder: OkHttpClient.Builder) {
        // do nothing
    }

}
