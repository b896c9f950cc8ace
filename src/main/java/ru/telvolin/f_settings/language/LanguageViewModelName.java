/*
 * Supplies the class name that LanguageViewModelKey returns, after a not-null check, as the key.
 */
package ru.telvolin.f_settings.language;

public final class LanguageViewModelName {

    public static String getName() {
        return "ru.telvolin.f_settings.language.LanguageViewModel";
    }

}
