package notification;

/** Binding variable ids of the notification layouts. */
public final class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
