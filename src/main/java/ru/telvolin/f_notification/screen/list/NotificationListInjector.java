/*
 * Single-method entry point that fills NotificationListFragment's members;
 * NotificationListBaseFragment calls it on attach.
 */
package ru.telvolin.f_notification.screen.list;

public interface NotificationListInjector {
    void inject(NotificationListFragment fragment);
}
