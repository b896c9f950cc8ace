package androidx.databinding;

/**
 * The app's binding component: data binding generates it per app; this app has no binding adapters
 * of its own, so it declares no members.
 */
public interface DataBindingComponent {
}
