package ru.telvolin.f_settings.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.i0_2;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import o9.d_2;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

/**
 * Base for the settings fragment. It supplies a context and inflater bound to this fragment and
 * injects once when attached.
 */
abstract class SettingsBaseFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements o9.b_2 {

    private final Object componentLock = new Object();

    private volatile FragmentComponentManager componentManager;

    private boolean injected = false;

    private ContextWrapper componentContext;

    private boolean contextInitialized;

    @Override
    public i0_2.b_2 n() {
        return l9.a_2.b(this, super.n());
    }

    private void ensureComponentContext() {
        // The wrapper is built once. Later calls keep it even if super.B() changes, and
        // contextInitialized records i9.a_2.a at that moment.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.B(), this);
            contextInitialized = i9.a_2.a(super.B());
        }
    }

    @Override
    public Context B() {
        // Null comes back only while super.B() is null and contextInitialized is false. Otherwise
        // the cached wrapper is returned, built on first use.
        if (super.B() == null && !contextInitialized) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public void D0(Activity activity) {
        super.D0(activity);
        ContextWrapper wrapper = componentContext;
        // The first call passes because no wrapper exists yet. A later call with a different
        // activity than the wrapper's fails with this message.
        o9.c_2.c(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public void E0(Context context) {
        super.E0(context);
        // Same order as the Activity overload: build the wrapper first, because injection reads
        // the component.
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public LayoutInflater Q0(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.Q0(savedInstanceState);
        // The inflater is cloned onto a wrapper of its own context and this fragment, so inflated
        // views get that wrapper.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object e() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking. The volatile field plus the second check yield exactly one
        // manager across threads.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a new component manager {@link FragmentComponentManager}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        // Set before injecting, so a repeated attach or a throwing injection never injects twice.
        if (!injected) {
            injected = true;
            ((SettingsInjector) e()).injectFragment((SettingsFragment) d_2.a(this));
        }
    }

}
