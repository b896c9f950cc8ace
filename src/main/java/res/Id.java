package res;

import ru.telvolin.R;

/** The notification container activity's resources. */
public final class Id {
    public static final int container = R.id.container;

    private Id() {
    }
}
