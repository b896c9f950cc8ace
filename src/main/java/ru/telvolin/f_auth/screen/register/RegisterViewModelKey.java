package ru.telvolin.f_auth.screen.register;

import injection.InjectionModule;
import provision.Provisions;

/** Supplies the view model's class name as its key. */
public final class RegisterViewModelKey implements InjectionModule {

    /**
     * The key is the view model class name, passed through Provisions.checkProvided.
     */
    public static String viewModelKey() {
        return Provisions.checkProvided(RegisterViewModelClassName.viewModelClassName());
    }
}
