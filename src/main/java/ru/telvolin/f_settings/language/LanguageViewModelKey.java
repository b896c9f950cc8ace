package ru.telvolin.f_settings.language;

public final class LanguageViewModelKey  {

    /**
     * The key is p9.d_2.d of the name, so renaming the view model changes it.
     */
    public static String getKey() {
        return dagger.internal.Preconditions.checkNotNull(LanguageViewModelName.getName());
    }

}
