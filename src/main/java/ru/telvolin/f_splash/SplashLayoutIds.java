/*
 * Binding index 1; DataBinderMapperImpl maps the splash layout to it and switches on it.
 */
package ru.telvolin.f_splash;

public class SplashLayoutIds {
  public final static int activitySplashLayout = 1;
}
