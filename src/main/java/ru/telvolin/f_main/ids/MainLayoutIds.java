package ru.telvolin.f_main.ids;

import ru.telvolin.R;

public final class MainLayoutIds {
    public static final int fragment_container = R.id.fragment_container;
    public static final int bottom_navigation = R.id.bottom_navigation;

    private MainLayoutIds() {
    }
}
