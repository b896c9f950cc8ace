package id;

/** Binding variable ids of the initialization screens. */
public final class BindingIds {
    public static final int viewModel = 1;
    /** The activity's binding variable: its view model. */
    public static final int a = viewModel;
}
