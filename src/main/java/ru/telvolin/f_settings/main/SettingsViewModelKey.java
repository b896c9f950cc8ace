package ru.telvolin.f_settings.main;

import dagger.internal.Preconditions;

public final class SettingsViewModelKey  {

    /**
     * The key is Preconditions.checkNotNull of the name, so renaming the view model changes it.
     */
    public static String getKey() {
        return Preconditions.checkNotNull(SettingsViewModelName.getName());
    }

}
