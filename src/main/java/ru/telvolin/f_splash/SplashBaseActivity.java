/*
 * Hilt injection base for SplashActivity. The constructor registers a listener that injects this
 * instance a single time, once the activity's context is available, through the generated
 * component cast to SplashInjector. getComponentManager creates the ActivityComponentManager
 * lazily and shares it. getDefaultViewModelProviderFactory gives view-model lookups Hilt's
 * activity factory, layered over the inherited one.
 */
package ru.telvolin.f_splash;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import ru.telvolin.base_feature.base.ui.BaseActivity;
import ru.telvolin.base_feature.base.ui.BaseViewModel;

public abstract class SplashBaseActivity<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends BaseActivity<UiState, UiEvent, ViewModel, Binding>  implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();

    private volatile ActivityComponentManager componentManager;

    private boolean injected = false;

    /**
     * Package-private constructor: subclasses must live in ru.telvolin.f_splash.
     */
    SplashBaseActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    /**
     * Double-checked locking: once the manager exists, the fast path returns it without taking the
     * lock.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectOnce() {
        if (!injected) {
            // The cast to SplashActivity is checked, so any other subclass fails here with
            // ClassCastException; the flag is set first, so a failed attempt is not repeated.
            injected = true;
            ((SplashInjector) generatedComponent()).injectActivity((SplashActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
