package ru.telvolin.f_auth.screen.register;

/** Returns the canonical name of the view model. */
public final class RegisterViewModelClassName {
    /**
     * Must change along with the view model's package or class name.
     */
    public static String viewModelClassName() {
        return "ru.telvolin.f_auth.screen.register.DriverRegisterViewModel";
    }
}
