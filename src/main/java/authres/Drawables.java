package authres;

/** Pictures of the sign-in screens. */
public final class Drawables {
    public static final int defaultFlag = ru.telvolin.R.drawable.ic_signin_flag;
    public static final int errorBackground = ru.telvolin.R.drawable.bg_signin_error;
    public static final int normalBackground = ru.telvolin.R.drawable.bg_signin_normal;
}
