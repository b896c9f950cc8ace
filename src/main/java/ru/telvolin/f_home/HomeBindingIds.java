package ru.telvolin.f_home;

/** Binding variable ids of the home layouts. */
public final class HomeBindingIds {
    public static final int viewModel = 1;
}
