package notifications;

/** Binding variable ids of the notification layouts. */
public final class BindingVariables {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
