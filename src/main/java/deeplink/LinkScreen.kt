/*
 * Cicerone activity screen that opens the given link string through an ACTION_VIEW intent.
 */
package deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.github.terrakok.cicerone.androidx.ActivityScreen

class LinkScreen(
    private val link: String
) : ActivityScreen {
    override fun createIntent(context: Context): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(link))
    }
}
