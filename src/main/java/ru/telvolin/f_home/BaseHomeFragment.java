/*
 * Adds Dagger Hilt injection to a UI flow fragment for the main screen, injecting through
 * MainScreenInjector into a MainScreenFragment. The two onAttach overloads both build the one
 * context wrapper and then call injectOnce, which reads the component that getComponentManager
 * creates on first use. After that, getContext returns the shared wrapper, onGetLayoutInflater
 * clones the inflater into a fresh wrapper, and the default view model factory is Hilt's, layered
 * over the inherited one.
 */
package ru.telvolin.f_home;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.internal.UnsafeCasts;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class BaseHomeFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  private boolean getContextFixDisabled;

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * The wrapper is created only while it is null. The first attached context fixes both the
   * wrapper and getContextFixDisabled.
   */
  private void ensureComponentManager() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A null host context returns null unless getContextFixDisabled was set. In that case the earlier
    // wrapper is still returned.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    ensureComponentManager();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Read before ensureComponentManager, so the check sees the wrapper from an earlier attach, or
    // null when this is the first one.
    ContextWrapper wrapper = contextWrapper;
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    ensureComponentManager();
    injectOnce();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentManager();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A new wrapper is made on each call, around the inflater's context rather than the shared
    // contextWrapper.
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /**
   * Final, so every caller, including generatedComponent, shares one lazily built manager per
   * instance.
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

  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  /**
   * Never reset in this class; once true, further attaches skip injection.
   */
  private boolean injectionDone = false;

  protected void injectOnce() {
    if (!injectionDone) {
      // Set ahead of the cast and inject, so even if inject throws, later attaches will not retry
      // it.
      injectionDone = true;
      ((MainScreenInjector) generatedComponent()).inject((MainScreenFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the inherited factory in as the fallback, which the returned Hilt factory uses for
    // view models it does not create itself.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
