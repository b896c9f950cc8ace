package ru.telvolin.f_notification.screen.detail;

/**
 * The key is p9.d_2.d applied to NotificationDetailsViewModelName.getName(), so it follows that
 * string.
 */
public final class NotificationDetailsViewModelKey implements q9.a_2 {
    public static String getKey() {
        return p9.d_2.d(NotificationDetailsViewModelName.getName());
    }
}
