package res;

import ru.telvolin.R;

/** The notification container activity's resources. */
public final class Layout {
    public static final int notification = R.layout.activity_notification;

    private Layout() {
    }
}
