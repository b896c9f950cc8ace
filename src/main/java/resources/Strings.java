package resources;

/** Texts of the sign-in screens. */
public final class Strings {
    public static final int auth = ru.telvolin.R.string.signin_continue;
    public static final int register = ru.telvolin.R.string.signin_register;
    public static final int countryHint = ru.telvolin.R.string.signin_country_hint;
    public static final int countryHintEmpty = ru.telvolin.R.string.signin_country_hint_empty;
    public static final int privacyPolicyText = ru.telvolin.R.string.signin_privacy_policy_text;
    public static final int privacyPolicyLinkText = ru.telvolin.R.string.signin_privacy_policy_link_text;
}
