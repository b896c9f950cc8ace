/*
 * Targets the notification details fragment and passes the id, the status and the archive flag
 * through its arguments bundle. getBundle writes the three keys that both secondary constructors
 * read, so the screen can be rebuilt from those arguments or from a SavedStateHandle holding them.
 */
package ru.telvolin.base_feature.base.navigation.screens

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.SavedStateHandle
import ru.telvolin.base_feature.base.navigation.base.CrossFeatureFragmentScreen
import ru.telvolin.base_feature.base.ui.getRequired
import ru.telvolin.domain.notification.NotificationStatus

class NotificationDetailsScreen(
    val id: Int,
    val status: NotificationStatus,
    val isArchive: Boolean
) : CrossFeatureFragmentScreen {

    constructor(
        handle: SavedStateHandle
    ) : this(
        id = (handle.get<Int>("NOTIFICATION_ID_KEY") ?: 0),
        status = handle.getRequired<NotificationStatus>("NOTIFICATION_STATUS_KEY"),
        isArchive = (handle.get<Boolean>("IS_ARCHIVE_KEY") ?: false)
    )

    /**
     * A missing id reads as 0 and a missing archive flag reads as false. A missing status makes
     * the non-null cast of null throw.
     */
    constructor(bundle: Bundle) : this(
        id = bundle.getInt("NOTIFICATION_ID_KEY"),
        status = bundle.getSerializable("NOTIFICATION_STATUS_KEY") as NotificationStatus,
        isArchive = bundle.getBoolean("IS_ARCHIVE_KEY")
    )

    override fun getClassName(): String = "ru.telvolin.f_notification.screen.detail.NotificationDetailsFragment"

    override fun getBundle(): Bundle = bundleOf(
        "IS_ARCHIVE_KEY" to isArchive,
        "NOTIFICATION_ID_KEY" to id,
        "NOTIFICATION_STATUS_KEY" to status,
    )
}
