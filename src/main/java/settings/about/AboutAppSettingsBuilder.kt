/*
 * Builds the rows for the About screen in a fixed display order: version, device model, Android
 * release, then two link rows. Each row pairs a string-resource title with an optional subtext or
 * link. Because addItem defaults both to null, the text rows carry no link and the link rows carry
 * no subtext.
 */
package settings.about

import android.os.Build
import androidx.annotation.StringRes
import app.resources.AboutAppTitles
import app.version.AppVersionProvider

object AboutAppSettingsBuilder {

    private fun MutableList<SettingsAboutApp>.addItem(@StringRes text: Int, subtext: String? = null, link: String? = null) {
        this.add(SettingsAboutApp(text, subtext, link))
    }

    internal fun buildAboutItems(appInfoProvider: AppVersionProvider): List<SettingsAboutApp> {
        return mutableListOf<SettingsAboutApp>().apply {
            addItem(AboutAppTitles.version, appInfoProvider.getVersionName())
            addItem(AboutAppTitles.deviceModel, Build.MODEL.toString())
            // The subtext gets an "Android: " prefix, so release 14 shows as "Android: 14".
            addItem(AboutAppTitles.androidVersion, "Android: ${Build.VERSION.RELEASE}")
            addItem(AboutAppTitles.privacyPolicy, link = "https://policy-host.example/privacy_policy/")
            addItem(AboutAppTitles.mapsTermsOfUse, link = "https://yandex.ru/legal/maps_termsofuse/")
        }
    }

}
