/*
 * Returns the fixed class-name string that MainViewModelKey uses as its key.
 */
package ru.telvolin.f_main.container;

public final class MainViewModelName {
    public static String getName() {
        return "ru.telvolin.f_main.container.MainViewModel";
    }
}
