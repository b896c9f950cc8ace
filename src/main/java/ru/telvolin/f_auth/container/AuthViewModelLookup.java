/*
 * Returns the auth view model class name, or throws with an explanatory message if null.
 */
package ru.telvolin.f_auth.container;

public final class AuthViewModelLookup {
    public static String getLookupName() {
        return dagger.internal.Preconditions.checkNotNull(AuthViewModelNames.getViewModelClassName(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
