package app.resources;

import ru.telvolin.R;

/** Layouts of the settings screens, under their resource names and the names the adapters use. */
public final class AboutAppLayouts implements ru.telvolin.resnames.LayoutNames {
    public static final int LAYOUT = R.layout.fragment_about_app;
    public static final int fragmentSettings = R.layout.fragment_settings;
    public static final int fragmentProfileData = R.layout.fragment_profile_data;
    public static final int activityLanguage = R.layout.activity_language;
    public static final int itemProfileData = R.layout.item_profile_data;
    public static final int button_click = R.layout.item_settings_button;
    public static final int settings_item = R.layout.item_settings_notification;
    public static final int string_item = R.layout.item_interface_language;
    public static final int static_item = R.layout.item_push_email;
    public static final int about_app_item = R.layout.item_about_app_button;
    public static final int linkItemLayoutId = R.layout.item_device;
    public static final int appVersionLayoutId = R.layout.item_header;
    public static final int popupDataSaved = R.layout.popup_data_saved;
}
