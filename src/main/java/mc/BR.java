package mc;

/** Binding variable ids of the sign-in screens. */
public final class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
    public static final int container = 2;
}
