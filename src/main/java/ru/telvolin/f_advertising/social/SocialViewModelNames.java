package ru.telvolin.f_advertising.social;

/**
 * Fully qualified class name of the social view model.
 */
public final class SocialViewModelNames {
    public static String getClassName() {
        // A plain string literal; renaming the view model class will not update it.
        return "ru.telvolin.f_advertising.social.SocialViewModel";
    }
}
