package ru.telvolin.f_notification.screen.detail;

/**
 * The key is Preconditions.checkNotNull applied to NotificationDetailsViewModelName.getName(), so it follows that
 * string.
 */
public final class NotificationDetailsViewModelKey  {
    public static String getKey() {
        return dagger.internal.Preconditions.checkNotNull(NotificationDetailsViewModelName.getName());
    }
}
