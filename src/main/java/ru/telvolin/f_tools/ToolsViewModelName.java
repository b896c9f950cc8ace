/*
 * Class name that ToolsViewModelKey returns, after a not-null check, as its key.
 */
package ru.telvolin.f_tools;

public final class ToolsViewModelName {

    public static String getName() {
        return "ru.telvolin.f_tools.ToolsScreenViewModel";
    }

}
