package mainresources;

import ru.telvolin.R;

public final class LayoutIds {
    public static final int activity_main = R.layout.activity_main;
    public static final int fragment_tab_container = R.layout.fragment_tab_container;

    private LayoutIds() {
    }
}
