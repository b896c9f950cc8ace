package res;

import ru.telvolin.R;

/** The notification container activity's resources. */
public final class Style {
    public static final int theme = R.style.AppTheme;

    private Style() {
    }
}
