package ru.telvolin.f_auth.screen.register;

/** Injects the dependencies of the fragment. */
public interface RegisterAuthInjector {
    /**
     * Called once per fragment instance, on its first attach to a context.
     */
    void injectFragment(DriverRegisterFragment fragment);
}
