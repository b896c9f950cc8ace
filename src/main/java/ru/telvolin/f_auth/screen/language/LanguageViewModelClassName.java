package ru.telvolin.f_auth.screen.language;

/** Returns the canonical name of the view model. */
public final class LanguageViewModelClassName {
    /**
     * Must change along with the view model's package or class name.
     */
    public static String viewModelClassName() {
        return "ru.telvolin.f_auth.screen.language.LanguageSelectionViewModel";
    }
}
