package ru.telvolin.f_splash;

public final class SplashViewModelKey implements q9.a_2 {

    public static String getKey() {
        // The key is p9.d_2.d of the name, so renaming the view model changes it.
        return p9.d_2.d(SplashViewModelName.getName());
    }

}
