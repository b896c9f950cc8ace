package ru.telvolin.f_main.container;

/**
 * The key is Preconditions.checkNotNull applied to MainViewModelName.getName(), so it follows that string.
 */
public final class MainViewModelKey  {
    public static String getKey() {
        return dagger.internal.Preconditions.checkNotNull(MainViewModelName.getName());
    }
}
