package ru.telvolin.f_auth.screen.driver;


/** Supplies the view model's class name as its key. */
public final class DriverViewModelKey {

    /**
     * The key is the view model class name, passed through Provisions.checkProvided.
     */
    public static String viewModelKey() {
        return dagger.internal.Preconditions.checkNotNull(DriverViewModelClassName.viewModelClassName(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
