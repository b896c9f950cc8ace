package message

import android.content.Context

/**
 * A message a view model sends its screen (shown as a toast), or a toolbar's title.
 */
open class ToolbarConfig(val title: ToolbarTitle) {
    class ToolbarConfigBuilder(title: ToolbarTitle) : ToolbarConfig(title)
    class Builder(title: ToolbarTitle) : ToolbarConfig(title)
    class Error(title: ToolbarTitle) : ToolbarConfig(title)

    fun resolve(context: Context): String = title.resolve(context)
}
