package ru.telvolin.f_main.container;

/**
 * MainContainerActivity.inject() casts the result of generatedComponent() to this type; a failed cast throws there.
 */
public interface MainActivityInjector {
    void inject(MainActivity mainActivity);
}
