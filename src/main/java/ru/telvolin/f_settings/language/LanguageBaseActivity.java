package ru.telvolin.f_settings.language;

import android.content.Context;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.i0_2;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import ru.telvolin.base_feature.base.ui.BaseActivity;
import ru.telvolin.base_feature.base.ui.BaseViewModel;

/**
 * Base for the language activity. It builds the activity component on first use and injects the
 * activity at most once.
 */
abstract class LanguageBaseActivity<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends BaseActivity<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    private final Object componentLock = new Object();

    private volatile ActivityComponentManager componentManager;

    private boolean injected = false;

    LanguageBaseActivity() {
        // Registering the listener in the constructor means every instance gets it, and the
        // listener injects on its callback.
        registerInjectionListener();
    }

    private void registerInjectionListener() {
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking. The volatile read lets later calls skip the lock, and the second
        // check stops two threads from creating two managers.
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
        // The flag makes repeated callbacks harmless. It is set before injecting, so an injection
        // that throws is not retried.
        if (!injected) {
            injected = true;
            ((LanguageInjector) generatedComponent()).injectActivity((LanguageActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public i0_2.b_2 n() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Injects before the base creates the screen, which reads the injected fields (activity 1.1.0
     * has no context-available callback to run it earlier).
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        injectOnce();
        super.onCreate(savedInstanceState);
    }
}
