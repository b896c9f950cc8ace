/*
 * Class name that SettingsViewModelKey returns as the view model key.
 */
package ru.telvolin.f_settings.main;

public final class SettingsViewModelName {

    public static String getName() {
        return "ru.telvolin.f_settings.main.SettingsViewModel";
    }

}
