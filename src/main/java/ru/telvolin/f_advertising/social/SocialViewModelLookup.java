package ru.telvolin.f_advertising.social;

public final class SocialViewModelLookup implements q9.a_2 {
    public static String getLookupName() {
        // Follows the class name above, so both change together.
        return p9.d_2.d(SocialViewModelNames.getClassName());
    }
}
