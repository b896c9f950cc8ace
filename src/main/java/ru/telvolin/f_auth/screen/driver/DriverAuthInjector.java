package ru.telvolin.f_auth.screen.driver;

/** Injects the dependencies of the fragment. */
public interface DriverAuthInjector {
    /**
     * Called once per fragment instance, on its first attach to a context.
     */
    void injectFragment(AuthForDriverFragment fragment);
}
