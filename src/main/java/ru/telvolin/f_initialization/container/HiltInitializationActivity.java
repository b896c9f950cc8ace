package ru.telvolin.f_initialization.container;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import ru.telvolin.base_feature.base.ui.BaseActivity;
import ru.telvolin.base_feature.base.ui.BaseViewModel;

/**
 * Hilt implementation of {@link BaseActivity}.
 */
public abstract class HiltInitializationActivity<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends BaseActivity<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    // Lazy initialized, thread-safe ActivityComponentManager
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

    // Lock used to guard the componentManager
    private final Object componentManagerLock = new Object();

    // Boolean flag to know when we need to inject
    private boolean injected = false;

    /**
     * The constructor is package-private, so subclasses must live in this package. Registering
     * here wires up injection before any other code runs.
     */
    HiltInitializationActivity() {
        registerInjectCallback();
    }

    // Injects as soon as a context becomes available
    private void registerInjectCallback() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
                @Override
                public void onContextAvailable(Context context) {
                    inject();
                }
            }
        );
    }

    /**
     * This is double-checked locking. The volatile field makes the unlocked read see a fully built
     * manager, and the second check keeps two threads from each creating one.
     */
    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager for this activity.
     */
    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    /**
     * Injects the activity instance. Can be called multiple times, but only injects the first time.
     */
    protected void inject() {
        // The flag is set before the injector call, so any later call does nothing, including one
        // made during injection.
        if (!injected) {
            injected = true;
            ((InitializationActivityInjector) generatedComponent()).inject((InitializationActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    /**
     * inject() casts this result to InitializationActivityInjector, so the component must
     * implement it.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
