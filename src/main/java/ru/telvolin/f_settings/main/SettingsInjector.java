/*
 * SettingsBaseFragment casts its generated component to this to inject SettingsFragment.
 */
package ru.telvolin.f_settings.main;

public interface SettingsInjector {

    void injectFragment(SettingsFragment fragment);

}
