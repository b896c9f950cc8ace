/*
 * Supplies the fully qualified ViewModel class name as a fixed string for use as its key.
 */
package ru.telvolin.f_notification.screen.list;

public final class NotificationListViewModelName {
    public static String getViewModelClassName() {
        return "ru.telvolin.f_notification.screen.list.NotificationListViewModel";
    }
}
