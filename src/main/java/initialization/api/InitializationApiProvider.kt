/*
 * Builds the InitializationApi from a supplied Retrofit instance through Retrofit.create, making a
 * new proxy on each call.
 */
package initialization.api

import retrofit2.Retrofit
import ru.telvolin.i_initialization.InitializationApi

class InitializationApiProvider {

    fun createInitializationApi(retrofit: Retrofit): InitializationApi {
        return retrofit.create(InitializationApi::class.java)
    }
}
