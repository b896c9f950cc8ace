package ru.telvolin.f_main.tab;

/**
 * The key is Preconditions.checkNotNull applied to TabContainerViewModelName.getName(), so it follows that string.
 */
public final class TabContainerViewModelKey  {
    public static String getKey() {
        return dagger.internal.Preconditions.checkNotNull(TabContainerViewModelName.getName());
    }
}
