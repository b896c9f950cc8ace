/*
 * Adds Hilt injection to a UiFlowFragment base for the notification list screen. On attach, the
 * fragment builds a context wrapper bound to its component manager one time, then injects itself
 * through NotificationListInjector, cast to NotificationListFragment, at most once per instance.
 * getContext and the layout inflater both return wrapped contexts, so lookups made through them
 * reach this fragment's component. The component manager is created lazily under a lock and is
 * shared by generatedComponent and injection. The default ViewModel factory is wrapped so
 * ViewModels resolve through Hilt's fragment factory.
 */
package ru.telvolin.f_notification.screen.list;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;



import mvi.ViewEvent;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class NotificationListBaseFragment<
        UiState extends mvi.UiState,
        UiEvent extends ViewEvent,
        ViewModel extends BaseViewModel<UiState, UiEvent>,
        Binding extends ViewDataBinding
        > extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Built by initComponentContext and stays null until that method first runs; after that it is
     * never replaced.
     */
    private ContextWrapper contextWrapper;
    private boolean getContextFixDisabled;
    /**
     * volatile so that the unlocked read in getComponentManager sees a fully built manager once
     * another thread has published it.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Set by injectIfNeeded so that the inject call happens at most once for this instance.
     */
    private boolean injected = false;

    /**
     * The wrapper is built once from the host context and reused after that.
     * getContextFixDisabled is read from that same context in the same step and is never
     * recomputed.
     */
    private void initComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // With no host context and getContextFixDisabled false, this returns null rather than
        // building a wrapper around a null context.
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initComponentContext();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A wrapper left from an earlier attach must point at the same activity now passed in,
        // because the wrapper and component stay bound to the first host; a different activity
        // fails this check.
        dagger.hilt.internal.Preconditions.checkState(
                contextWrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        initComponentContext();
        injectIfNeeded();
    }

    @Override
    public void onAttach(Context context) {
        // AndroidX Fragment.onAttach(Context) calls onAttach(Activity) when there is a host
        // activity, so that overload usually runs first; the initComponentContext and
        // injectIfNeeded calls below then do nothing.
        super.onAttach(context);
        initComponentContext();
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a fragment-bound wrapper, so views inflated for this fragment
        // get a context tied to its component and not only the activity's.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Double-checked locking: the outer null check keeps later calls cheap, and the second check
     * inside componentLock stops two threads from each creating a manager.
     */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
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
     * Protected so a subclass can supply its own manager; getComponentManager calls it at most
     * once per instance.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    protected void injectIfNeeded() {
        if (!injected) {
            // The flag is set before inject runs, so if inject throws, a later attach does not try
            // again.
            injected = true;
            ((NotificationListInjector) generatedComponent()).inject(
                    (NotificationListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)
            );
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModels requested without an explicit factory go through Hilt's fragment factory,
        // which is given the superclass factory as its fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
