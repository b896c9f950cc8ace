package ru.telvolin.f_auth.screen.language;


/** Supplies the view model's class name as its key. */
public final class LanguageSelectionViewModelKey {

    /**
     * The key is the view model class name, passed through Provisions.checkProvided.
     */
    public static String viewModelKey() {
        return dagger.internal.Preconditions.checkNotNull(LanguageViewModelClassName.viewModelClassName(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
