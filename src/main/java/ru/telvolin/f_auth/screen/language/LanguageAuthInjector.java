package ru.telvolin.f_auth.screen.language;

/** Injects the dependencies of the fragment. */
public interface LanguageAuthInjector {
    /**
     * Called once per fragment instance, on its first attach to a context.
     */
    void injectFragment(LanguageSelectionFragment fragment);
}
