package qd;

/**
 * Variable ids of the main screen's binding (the data-binding BR id of "viewModel" is 1).
 */
public final class MainLayoutIds {
    public static final int main = 1;
    public static final int viewModel = 1;

    private MainLayoutIds() {
    }
}
