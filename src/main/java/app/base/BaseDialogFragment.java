package app.base;

/**
 * Dialog-fragment component; it lists only framework interfaces and no feature injectors.
 */
public abstract class BaseDialogFragment implements 
        h9.b_2,
        dagger.hilt.android.internal.managers.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.d_2,
        o9.a_2 {
}
