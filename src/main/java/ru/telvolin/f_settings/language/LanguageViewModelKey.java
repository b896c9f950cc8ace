package ru.telvolin.f_settings.language;

public final class LanguageViewModelKey implements q9.a_2 {

    /**
     * The key is p9.d_2.d of the name, so renaming the view model changes it.
     */
    public static String getKey() {
        return p9.d_2.d(LanguageViewModelName.getName());
    }

}
