/*
 * Class name that SplashViewModelKey returns, after a not-null check, as its key.
 */
package ru.telvolin.f_splash;

public final class SplashViewModelName {

    public static String getName() {
        return "ru.telvolin.f_splash.SplashViewModel";
    }

}
