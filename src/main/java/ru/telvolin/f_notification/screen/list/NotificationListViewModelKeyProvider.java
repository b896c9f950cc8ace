/*
 * Returns the ViewModel key taken from NotificationListViewModelName and fails with a
 * NullPointerException if that name is null.
 */
package ru.telvolin.f_notification.screen.list;




public final class NotificationListViewModelKeyProvider {
    public static String getViewModelKey() {
        return dagger.internal.Preconditions.checkNotNull(NotificationListViewModelName.getViewModelClassName());
    }
}
