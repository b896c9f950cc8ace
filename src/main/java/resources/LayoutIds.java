package resources;

/** Layouts of the sign-in screens. */
public final class LayoutIds {
    public static final int activityAuth = ru.telvolin.R.layout.activity_auth;
    public static final int activity_auth = ru.telvolin.R.layout.activity_auth;
    public static final int languageSelection = ru.telvolin.R.layout.fragment_language_selection;
    public static final int fragment_language_selection = ru.telvolin.R.layout.fragment_language_selection;
    public static final int fragmentAuthForDriver = ru.telvolin.R.layout.fragment_auth_for_drivers;
    public static final int fragment_auth_for_drivers = ru.telvolin.R.layout.fragment_auth_for_drivers;
    public static final int driverRegister = ru.telvolin.R.layout.fragment_driver_register;
    public static final int fragment_driver_register = ru.telvolin.R.layout.fragment_driver_register;
    public static final int fragment_sms_confirmation = ru.telvolin.R.layout.fragment_sms_confirmation;
    public static final int fragment_auth_for_clients_and_partners = ru.telvolin.R.layout.fragment_auth_for_clients_and_partners;
    public static final int languageItemLayout = ru.telvolin.R.layout.item_language;
    public static final int item_language = ru.telvolin.R.layout.item_language;
    public static final int advertising = ru.telvolin.R.layout.fragment_advertising;
    public static final int ADVERTISING = ru.telvolin.R.layout.item_social_controller;
    public static final int FREE_LABEL = ru.telvolin.R.layout.item_social_controller_for_driver;
    public static final int SERVICES_ICONS = ru.telvolin.R.layout.flexbox_advertising_icon;
}
