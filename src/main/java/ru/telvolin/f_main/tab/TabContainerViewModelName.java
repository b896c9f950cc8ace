/*
 * Returns the fixed class-name string that TabContainerViewModelKey uses as its key.
 */
package ru.telvolin.f_main.tab;

public final class TabContainerViewModelName {
    public static String getName() {
        return "ru.telvolin.f_main.tab.TabContainerViewModel";
    }
}
