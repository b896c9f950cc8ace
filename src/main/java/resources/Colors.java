package resources;

/** Colours of the sign-in screens. */
public final class Colors {
    public static final int errorText = ru.telvolin.R.color.signin_error_text;
    public static final int hintText = ru.telvolin.R.color.signin_hint_text;
    public static final int hintError = ru.telvolin.R.color.signin_hint_error;
    public static final int hintNormal = ru.telvolin.R.color.signin_hint_normal;
}
