package ru.telvolin.f_main.tab;

/**
 * The key is p9.d_2.d applied to TabContainerViewModelName.getName(), so it follows that string.
 */
public final class TabContainerViewModelKey implements q9.a_2 {
    public static String getKey() {
        return p9.d_2.d(TabContainerViewModelName.getName());
    }
}
