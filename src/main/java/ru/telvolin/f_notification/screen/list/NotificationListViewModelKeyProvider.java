package ru.telvolin.f_notification.screen.list;

import providers.ProvisionChecks;

import factories.InjectionModule;

public final class NotificationListViewModelKeyProvider implements InjectionModule {
    /**
     * Uses the view model class name as the key. checkNotNull rejects a null name.
     */
    public static String getViewModelKey() {
        return ProvisionChecks.checkNotNull(NotificationListViewModelName.getViewModelClassName());
    }
}
