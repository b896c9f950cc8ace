package ru.telvolin.f_settings.language;

public final class LanguageViewModelKey  {

    /**
     * The key is Preconditions.checkNotNull of the name, so renaming the view model changes it.
     */
    public static String getKey() {
        return dagger.internal.Preconditions.checkNotNull(LanguageViewModelName.getName());
    }

}
