/*
 * Entry point whose single method fills ProfileDataFragment's members; ProfileDataBaseFragment
 * calls it on attach.
 */
package ru.telvolin.f_settings.account;

public interface ProfileDataInjector {
    void inject(ProfileDataFragment fragment);
}
