/*
 * Returns the fully qualified ViewModel class name as a fixed string.
 */
package ru.telvolin.f_settings.about;

public final class AboutAppViewModelName {
    public static String getViewModelClassName() {
        return "ru.telvolin.f_settings.about.AboutAppViewModel";
    }
}
