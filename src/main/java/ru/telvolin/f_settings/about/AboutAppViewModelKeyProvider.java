package ru.telvolin.f_settings.about;

import factories.InjectionModule;

public final class AboutAppViewModelKeyProvider implements InjectionModule {
    /**
     * Uses the view model class name as the key. checkNotNull rejects a null name.
     */
    public static String getViewModelKey() {
        return providers.ProvisionChecks.checkNotNull(AboutAppViewModelName.getViewModelClassName());
    }
}
