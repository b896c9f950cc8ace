/*
 * Entry point whose single method fills AboutAppFragment's members; AboutAppBaseFragment calls it
 * on attach.
 */
package ru.telvolin.f_settings.about;

public interface AboutAppInjector {
    void inject(AboutAppFragment fragment);
}
