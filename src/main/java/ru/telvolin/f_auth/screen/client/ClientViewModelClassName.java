package ru.telvolin.f_auth.screen.client;

/** Returns the canonical name of the view model. */
public final class ClientViewModelClassName {
    /**
     * Must change along with the view model's package or class name.
     */
    public static String viewModelClassName() {
        return "ru.telvolin.f_auth.screen.client.AuthForClientsAndPartnersViewModel";
    }
}
