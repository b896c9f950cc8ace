package android.support.v4.view;

/** Stand-in for the support library's GravityCompat (not served here): the member daimajia's SwipeLayout calls, handed on to androidx. */
public class GravityCompat {
    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return androidx.core.view.GravityCompat.getAbsoluteGravity(gravity, layoutDirection);
    }
}
