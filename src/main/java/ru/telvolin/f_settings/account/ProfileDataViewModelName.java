/*
 * Returns the fully qualified ViewModel class name as a fixed string.
 */
package ru.telvolin.f_settings.account;

public final class ProfileDataViewModelName {
    public static String getViewModelClassName() {
        return "ru.telvolin.f_settings.account.ProfileDataViewModel";
    }
}
