/*
 * Injection entry point; LanguageBaseActivity casts its generated component to it.
 */
package ru.telvolin.f_settings.language;

public interface LanguageInjector {

    void injectActivity(LanguageActivity activity);

}
