package ru.telvolin.f_initialization.error;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

/**
 * Base class that mirrors {@link VeldaTraFragment}
 * fragment using Hilt
 */
public abstract class VeldaTraFragmentBase<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    // Lazily created, thread-safe component manager
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    // Lock used to guard the componentManager
    private final Object componentManagerLock = new Object();

    /**
     * FragmentGetContextFix.isFragmentGetContextFixDisabled's result for the first base context.
     * getContext() checks it only when super.getContext() is null.
     */
    private boolean getContextFixDisabled;

    // Boolean flag to know when we need to inject
    private boolean injected = false;

    // Context wrapper handed out by getContext()
    private ContextWrapper contextWrapper;

    /**
     * Builds the wrapper once. Later calls keep the first wrapper even if super.getContext() changes, which
     * is why onAttach(Activity) compares activities before calling this.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns null only when there is no base context and none was recorded earlier. Otherwise the
     * wrapper is created on demand.
     */
    @Override
    public Context getContext() {
        if (super.getContext() == null && !getContextFixDisabled) {
            // Fragment doesn't have a parent or outer context
            return null;
        }

        initContextWrapper();

        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The wrapper is read before initContextWrapper, so a wrapper from an earlier attach is
        // compared against the new activity. The condition is false only when they differ.
        ContextWrapper wrapper = this.contextWrapper;
        // The fragment must not be attached again to a different activity
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        // Runs the same steps as onAttach(Activity) without the activity check. Because inject() runs at most
        // once, both paths may run.
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Inflate the fragment as usual.
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clone the inflater with the wrapped context.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * This is double-checked locking. The volatile read skips the lock once the manager exists,
     * and the inner check keeps a second manager from being created.
     */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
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
     * Creates the component manager for this fragment.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void inject() {
        // The flag is set before the call, so repeated onAttach calls do nothing. The cast requires
        // the component to implement VeldaTraFragmentInjector.
        if (!injected) {
            injected = true;
            ((VeldaTraFragmentInjector) generatedComponent()).inject((VeldaTraFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
