package ru.telvolin.f_tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.i0_2;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

/**
 * Base for the tools screen fragment. It supplies a context and inflater bound to this fragment
 * and injects once on attach.
 */
public abstract class ToolsBaseFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements o9.b_2 {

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
        // Built once and then kept. contextInitialized stores i9.a_2.a for the base context at
        // that time.
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.B(), this);
            contextInitialized = i9.a_2.a(super.B());
        }
    }

    @Override
    public Context B() {
        // Null is returned only while super.B() is null and contextInitialized is false. Otherwise
        // the wrapper is built on demand.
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
        // The first call passes with no wrapper. A later call with a different activity fails.
        o9.c_2.c(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public void E0(Context context) {
        super.E0(context);
        // Build the wrapper before injecting, as in the Activity overload.
        ensureComponentContext();
        injectOnce();
    }

    @Override
    public LayoutInflater Q0(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.Q0(savedInstanceState);
        // Inflated views get a wrapper of the inflater's context and this fragment.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final Object e() {
        return getComponentManager().generatedComponent();
    }

    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking. The volatile field plus the inner check create a single manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void injectOnce() {
        // Set first, so repeat attaches or a throwing injection never inject twice.
        if (!injected) {
            injected = true;
            ((ToolsInjector) e()).injectFragment(((ToolsScreenFragment) o9.d_2.a(this)));
        }
    }

}
