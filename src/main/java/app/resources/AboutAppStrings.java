package app.resources;

import ru.telvolin.R;

/** Drawables of the settings screens. */
public final class AboutAppStrings {
    public static final int TITLE = R.drawable.ic_back;
    public static final int toolbarIndicator = R.drawable.ic_back;
    public static final int buttonBackground = R.drawable.settings_button_background;
    public static final int deleteButtonBackground = R.drawable.settings_delete_button_background;
    public static final int logoutIcon = R.drawable.settings_button_background;
    public static final int ic_enabled = R.drawable.ic_checked;
    public static final int ic_disabled = R.drawable.ic_unchecked;
}
