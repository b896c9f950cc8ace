package ru.telvolin.f_main.ids;

/**
 * The data-binding BR id of the "viewModel" variable.
 */
public final class MainVariableIds {
    public static final int viewModel = 1;

    private MainVariableIds() {
    }
}
