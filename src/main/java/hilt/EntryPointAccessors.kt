/*
 * Gets an entry point of the requested class from the component provided for the application
 * context of the given context.
 */
package hilt

import android.content.Context
import component.ApplicationComponentProvider
import app.reflect.ComponentResolver

object EntryPointAccessors {

    @JvmStatic
    fun <T> fromApplication(context: Context, entryPoint: Class<T>) =
        ComponentResolver.resolve(ApplicationComponentProvider.get(context.applicationContext), entryPoint)
}
