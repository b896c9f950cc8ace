/*
 * SplashBaseActivity casts its generated component to this to inject SplashActivity.
 */
package ru.telvolin.f_splash;

public interface SplashInjector {

    void injectActivity(SplashActivity activity);

}
