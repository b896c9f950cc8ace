/*
 * Two statuses, each carrying an integer id: ARCHIVE 0, OTHER 3.
 */
package ru.telvolin.i_notification.data

enum class Status(val id: Int) {
    ARCHIVE(0),
    OTHER(3);
}
