package ru.telvolin.f_auth.container;

public final class AuthViewModelLookup implements q9.a_2 {
    public static String getLookupName() {
        // Follows the class name above, so both must change together.
        return p9.d_2.d(AuthViewModelNames.getViewModelClassName());
    }
}
