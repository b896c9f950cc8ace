package ru.telvolin.f_auth.container;

/**
 * Fully qualified class name of the auth view model.
 */
public final class AuthViewModelNames {
  public static String getViewModelClassName() {
    // A plain string literal; renaming the view model class will not update it.
    return "ru.telvolin.f_auth.container.AuthViewModel";
  }
}
