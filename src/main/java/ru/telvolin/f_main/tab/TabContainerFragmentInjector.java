package ru.telvolin.f_main.tab;

/**
 * TabContainerBaseFragment.inject() casts the result of generatedComponent() to this type before calling inject.
 */
public interface TabContainerFragmentInjector {
    void inject(TabContainerFragment tabContainerFragment);
}
