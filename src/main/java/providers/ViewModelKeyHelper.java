package providers;

/** A view model's key in the Hilt view-model map: its class name, never null. */
public final class ViewModelKeyHelper {
    public static String keyOf(String className) {
        return dagger.internal.Preconditions.checkNotNull(className);
    }
}
