package ru.telvolin.f_settings.account;

import providers.ProvisionChecks;

import factories.InjectionModule;

public final class ProfileDataViewModelKeyProvider implements InjectionModule {
    /**
     * Uses the view model class name as the key. checkNotNull rejects a null name.
     */
    public static String getViewModelKey() {
        return ProvisionChecks.checkNotNull(ProfileDataViewModelName.getViewModelClassName());
    }
}
