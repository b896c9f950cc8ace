/*
 * Returns the fixed class-name string that NotificationDetailsViewModelKey uses as its key.
 */
package ru.telvolin.f_notification.screen.detail;

public final class NotificationDetailsViewModelName {
    public static String getName() {
        return "ru.telvolin.f_notification.screen.detail.NotificationDetailsViewModel";
    }
}
