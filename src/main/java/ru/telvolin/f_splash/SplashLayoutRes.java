/*
 * Resource id that DataBinderMapperImpl uses as the layoutIds key for the splash layout.
 */
package ru.telvolin.f_splash;

public final class SplashLayoutRes {
  public final static int activitySplashRes = 2131492899;
}
