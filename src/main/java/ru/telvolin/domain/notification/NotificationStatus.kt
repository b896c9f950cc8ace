/*
 * Maps notification statuses to integer codes and back.
 */
package ru.telvolin.domain.notification

enum class NotificationStatus(val status: Int) {

    STATUS_ARCHIVE(0), STATUS_READ(1),
    STATUS_UNREAD(2), STATUS_NEW(3);

    companion object {
        /**
         * Unknown codes such as 7 yield STATUS_ARCHIVE, so the result is never null.
         */
        fun findByStatus(status: Int) = NotificationStatus.values()
            .firstOrNull { it.status == status } ?: NotificationStatus.STATUS_ARCHIVE
    }

}
