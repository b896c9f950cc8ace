package qd;

import ru.telvolin.R;

public final class MainColorIds {
    public static final int notificationBadge = R.color.notification_badge;

    private MainColorIds() {
    }
}
