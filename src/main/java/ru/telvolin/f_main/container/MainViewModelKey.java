package ru.telvolin.f_main.container;

/**
 * The key is p9.d_2.d applied to MainViewModelName.getName(), so it follows that string.
 */
public final class MainViewModelKey implements q9.a_2 {
    public static String getKey() {
        return p9.d_2.d(MainViewModelName.getName());
    }
}
