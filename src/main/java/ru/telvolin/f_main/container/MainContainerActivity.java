/*
 * Base activity that supplies a Hilt activity component and injects the concrete MainActivity
 * once. The constructor registers a listener that calls inject() when a context becomes available.
 * inject() takes the component from a lazily created ActivityComponentManager, casts it to
 * MainActivityInjector and passes this object cast to MainActivity, so a subclass that is not
 * MainActivity fails at that cast. The default ViewModel factory is Hilt's activity factory
 * layered over the superclass one.
 */
package ru.telvolin.f_main.container;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import ru.telvolin.base_feature.base.ui.BaseActivity;
import ru.telvolin.base_feature.base.ui.BaseViewModel;

public abstract class MainContainerActivity<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends BaseActivity<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Volatile so that the double-checked locking in getComponentManager hands other threads a
     * fully constructed manager.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    MainContainerActivity() {
        // The callback passed to addOnContextAvailableListener only calls inject(), whose flag makes any repeated invocation a
        // no-op.
        registerInjectCallback();
    }

    private void registerInjectCallback() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                MainContainerActivity.this.inject();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so a call that throws is not retried on a later
            // context callback.
            this.injected = true;
            ((MainActivityInjector) generatedComponent()).inject((MainActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's factory receives the superclass factory as its fallback for ViewModels it does
        // not create itself.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
