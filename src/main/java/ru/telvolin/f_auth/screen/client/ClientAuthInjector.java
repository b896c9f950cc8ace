package ru.telvolin.f_auth.screen.client;

/** Injects the dependencies of the fragment. */
public interface ClientAuthInjector {
    /**
     * Called once per fragment instance, on its first attach to a context.
     */
    void injectFragment(AuthForClientsAndPartnersFragment fragment);
}
