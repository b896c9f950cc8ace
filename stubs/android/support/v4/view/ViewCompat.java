package android.support.v4.view;

import android.view.View;

/** Stand-in for the support library's ViewCompat (not served here): the members daimajia's SwipeLayout calls, handed on to androidx. */
public class ViewCompat {
    public static int getLayoutDirection(View view) {
        return androidx.core.view.ViewCompat.getLayoutDirection(view);
    }

    public static void postInvalidateOnAnimation(View view) {
        androidx.core.view.ViewCompat.postInvalidateOnAnimation(view);
    }
}
