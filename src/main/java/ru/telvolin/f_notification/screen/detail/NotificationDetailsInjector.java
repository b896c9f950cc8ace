package ru.telvolin.f_notification.screen.detail;

/**
 * NotificationDetailsBaseFragment.inject() casts the result of generatedComponent() to this type before calling
 * inject.
 */
public interface NotificationDetailsInjector {
    void inject(NotificationDetailsFragment notificationDetailsFragment);
}
