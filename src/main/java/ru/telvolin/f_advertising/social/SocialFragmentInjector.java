package ru.telvolin.f_advertising.social;

/**
 * Injects dependencies into {@link SocialFragment}.
 */
public interface SocialFragmentInjector {
    /**
     * Called at most once per fragment instance, from HiltSocialFragment.inject.
     */
    void injectSocialFragment(SocialFragment fragment);
}
