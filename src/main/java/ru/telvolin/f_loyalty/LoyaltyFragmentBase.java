package ru.telvolin.f_loyalty;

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
 * Base class that mirrors {@link LoyaltyFragment}
 * fragment using Hilt
 */
public abstract class LoyaltyFragmentBase<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    // Lazily created, thread-safe component manager
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    // Lock used to guard the componentManager
    private final Object componentManagerLock = new Object();

    // Boolean flag to know when we need to inject
    private boolean injected = false;

    // Context wrapper handed out by getContext()
    private ContextWrapper contextWrapper;

    /**
     * FragmentGetContextFix.isFragmentGetContextFixDisabled's result for the first base context.
     * getContext() checks it only when super.getContext() is null.
     */
    private boolean getContextFixDisabled;

    /**
     * Builds the wrapper only on the first call. After that, a new base context is ignored, so onAttach(Activity)
     * checks the activity before calling this.
     */
    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Returns null only when super.getContext() is null and no context was recorded as available. Otherwise
     * it returns the one wrapper.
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
        // Captured before initContextWrapper so that a wrapper from a previous attach is compared
        // with the new activity. The condition fails only on a different activity.
        ContextWrapper wrapper = this.contextWrapper;
        // The fragment must not be attached again to a different activity
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    @Override
    public void onAttach(Context context) {
        // Mirrors onAttach(Activity) without the activity check. inject() is guarded, so calling it from both
        // paths injects once.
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
     * This is double-checked locking. The volatile field publishes the manager safely, and the
     * inner check prevents two managers.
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
        // The flag is set first, so later calls skip injection. The component must implement
        // LoyaltyFragmentInjector or the cast throws.
        if (!injected) {
            injected = true;
            ((LoyaltyFragmentInjector) generatedComponent()).inject((LoyaltyFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
