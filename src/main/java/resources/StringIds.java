package resources;

/** Texts of the SMS confirmation screen. */
public final class StringIds {
    public static final int sms_confirmation_title = ru.telvolin.R.string.sms_confirmation_title;
    public static final int sms_confirmation_title_register = ru.telvolin.R.string.sms_confirmation_title_register;
    public static final int sms_resend_code = ru.telvolin.R.string.sms_resend_code;
    public static final int sms_resend_code_timer = ru.telvolin.R.string.sms_resend_code_timer;
}
