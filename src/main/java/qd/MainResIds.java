package qd;

import ru.telvolin.R;

public final class MainResIds {
    public static final int fragmentContainer = R.id.fragment_container;

    private MainResIds() {
    }
}
