/*
 * Returns the ViewModel key from AboutAppViewModelName and throws NullPointerException if it is
 * null.
 */
package ru.telvolin.f_settings.about;


public final class AboutAppViewModelKeyProvider {
    public static String getViewModelKey() {
        return dagger.internal.Preconditions.checkNotNull(AboutAppViewModelName.getViewModelClassName());
    }
}
