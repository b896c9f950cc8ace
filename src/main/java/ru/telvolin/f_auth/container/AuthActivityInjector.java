package ru.telvolin.f_auth.container;

/**
 * Injects dependencies into {@link AuthActivity}.
 */
public interface AuthActivityInjector {
    /**
     * Called at most once per activity, from HiltAuthActivity.inject.
     */
    void injectAuthActivity(AuthActivity authActivity);
}
