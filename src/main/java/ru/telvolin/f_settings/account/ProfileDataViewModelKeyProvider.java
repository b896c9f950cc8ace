/*
 * Returns the ViewModel key from ProfileDataViewModelName and throws NullPointerException if that
 * name is null.
 */
package ru.telvolin.f_settings.account;



public final class ProfileDataViewModelKeyProvider {
    public static String getViewModelKey() {
        return dagger.internal.Preconditions.checkNotNull(ProfileDataViewModelName.getViewModelClassName());
    }
}
