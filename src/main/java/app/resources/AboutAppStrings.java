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
    public static final int icActionBar = R.drawable.ic_back;
    public static final int icSaveActive = R.drawable.ic_save_active;
    public static final int icLogoPlaceholder = R.drawable.ic_companies_logo;
    public static final int icRussiaNumber = R.drawable.ic_car_number_russia;
    public static final int icOtherNumber = R.drawable.ic_car_number_other;
    public static final int icDialog = R.drawable.settings_delete_button_background;
}
