/*
 * Groups integer resource identifiers. Three are set from fixed literals in the static block and
 * four are taken from generated color resources. deleteButtonText and dialogIconColor refer to the
 * same color.
 */
package app.resources;

public final class ResourceIds {
    public static final int LOW_ID;
    public static final int MIDDLE_ID;
    public static final int HIGH_ID;
    public static final int buttonText = ru.telvolin.R.color.settings_button_text;
    public static final int deleteButtonText = ru.telvolin.R.color.settings_delete_button_text;
    public static final int phonePrefixColor = ru.telvolin.R.color.settings_phone_prefix;
    public static final int dialogIconColor = ru.telvolin.R.color.settings_delete_button_text;

    static {
        LOW_ID = 2131099684;
        MIDDLE_ID = 2131099799;
        HIGH_ID = 2131100277;
    }
}
