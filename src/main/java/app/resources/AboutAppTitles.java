package app.resources;

import ru.telvolin.R;

/** Strings of the settings screens. */
public final class AboutAppTitles {
    public static final int TITLE = R.string.settings_about_title;
    public static final int COPIED = R.string.settings_copied;
    public static final int settingsTitle = R.string.settings_title;
    public static final int signOut = R.string.settings_sign_out;
    public static final int updateData = R.string.settings_update_data;
    public static final int delete = R.string.settings_delete_account;
    public static final int logout = R.string.settings_sign_out;
    public static final int logoutMessage = R.string.settings_sign_out_message;
    public static final int updateDataTitle = R.string.settings_update_data;
    public static final int updateDataMessage = R.string.settings_update_data_message;
    public static final int updateDataConfirm = R.string.settings_update_data_confirm;
    public static final int changeLanguageTitle = R.string.settings_change_language_title;
    public static final int changeLanguageConfirm = R.string.settings_change_language_confirm;
    public static final int changeLanguageMessage = R.string.settings_change_language_message;
    public static final int changeLanguageCancel = R.string.settings_cancel;
    public static final int profileDataTitle = R.string.settings_profile_title;
    public static final int exitTitle = R.string.settings_exit_title;
    public static final int exitMessage = R.string.settings_exit_message;
    public static final int exitConfirm = R.string.settings_exit_confirm;
    public static final int exitCancel = R.string.settings_cancel;
    public static final int deleteAccountTitle = R.string.settings_delete_account;
    public static final int deleteAccountMessage = R.string.settings_delete_account_message;
    public static final int deleteAccountConfirm = R.string.settings_delete_account_confirm;
    public static final int version = R.string.settings_version;
    public static final int deviceModel = R.string.settings_device_model;
    public static final int androidVersion = R.string.settings_android_version;
    public static final int privacyPolicy = R.string.settings_privacy_policy;
    public static final int mapsTermsOfUse = R.string.settings_maps_terms;
    public static final int appVersionTitle = R.string.settings_version;
    public static final int appVersionFormat = R.string.settings_version_format;
}
