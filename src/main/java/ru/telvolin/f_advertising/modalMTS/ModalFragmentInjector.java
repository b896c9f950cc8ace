package ru.telvolin.f_advertising.modalMTS;

/**
 * Injects dependencies into {@link ModalFragment}.
 */
public interface ModalFragmentInjector{
    /**
     * Called at most once per fragment instance, from HiltModalFragment.inject.
     */
    void injectModalFragment(ModalFragment fragment);
}
