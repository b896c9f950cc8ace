package ru.telvolin.f_splash;

public final class SplashViewModelKey {

    public static String getKey() {
        // The key is the name, checked not null, so renaming the view model changes it.
        return dagger.internal.Preconditions.checkNotNullFromProvides(SplashViewModelName.getName());
    }

}
