/*
 * Returns the social view model class name, throwing if null.
 */
package ru.telvolin.f_advertising.social;

public final class SocialViewModelLookup  {
    public static String getLookupName() {
        return dagger.internal.Preconditions.checkNotNull(SocialViewModelNames.getClassName());
    }
}
