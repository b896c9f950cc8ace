package ru.telvolin.f_settings.main;

import p9.d_2;

public final class SettingsViewModelKey implements q9.a_2 {

    /**
     * The key is p9.d_2.d of the name, so renaming the view model changes it.
     */
    public static String getKey() {
        return d_2.d(SettingsViewModelName.getName());
    }

}
