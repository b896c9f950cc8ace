/*
 * Reads the running app's own version name from the package manager on each call.
 */
package app.version

import android.content.Context

class AppVersionProvider(private val context: Context) {

    fun getVersionName(): String {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionName
    }
}
