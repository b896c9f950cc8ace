package message

import android.content.Context
import androidx.annotation.StringRes

/**
 * A text for a toolbar title or a message: a string resource or plain text.
 */
sealed class ToolbarTitle {
    class ToolbarTitleText(@StringRes val resId: Int) : ToolbarTitle()
    class Text(val text: String) : ToolbarTitle()
    class Plain(val text: String) : ToolbarTitle()

    fun resolve(context: Context): String = when (this) {
        is ToolbarTitleText -> context.getString(resId)
        is Text -> text
        is Plain -> text
    }
}
