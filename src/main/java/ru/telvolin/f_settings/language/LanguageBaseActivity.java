/*
 * Base activity that performs Hilt field injection into LanguageActivity once and routes default
 * view-model creation through Hilt's activity factory. A context-available listener registered in
 * the constructor calls injectOnce. injectOnce asks the lazily built ActivityComponentManager for
 * the generated component, casts it to LanguageInjector and injects this instance. The manager is
 * created on first use under componentLock and then shared by every later generatedComponent call.
 */
package ru.telvolin.f_settings.language;

import android.content.Context;

import androidx.databinding.ViewDataBinding;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import ru.telvolin.base_feature.base.ui.BaseActivity;
import ru.telvolin.base_feature.base.ui.BaseViewModel;

public abstract class LanguageBaseActivity<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends BaseActivity<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();

    /**
     * Volatile, so the unlocked null test in getComponentManager sees a manager fully built by
     * another thread.
     */
    private volatile ActivityComponentManager componentManager;

    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it, and injectOnce further
     * requires the subclass to be LanguageActivity.
     */
    LanguageBaseActivity() {
        registerInjectionListener();
    }

    private void registerInjectionListener() {
        addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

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
            // Set before injecting, so a failing injectActivity is not retried on a later call.
            injected = true;
            ((LanguageInjector) generatedComponent()).injectActivity((LanguageActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
