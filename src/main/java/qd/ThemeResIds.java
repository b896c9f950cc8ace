package qd;

import ru.telvolin.R;

/**
 * Layouts of the main screen and of a tab's container.
 */
public final class ThemeResIds {
    public static final int main = R.layout.activity_main;
    public static final int tabContainer = R.layout.fragment_tab_container;

    private ThemeResIds() {
    }
}
