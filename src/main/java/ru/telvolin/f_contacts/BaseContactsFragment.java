/*
 * Adds Dagger Hilt field injection to a UI flow fragment for contacts, injecting through
 * ContactsInjector into a ContactsFragment. Each attach path first ensures the single context
 * wrapper exists, then calls injectOnce, which pulls the lazily built component from
 * getComponentManager. The same wrapper is what getContext returns, while onGetLayoutInflater
 * wraps the inflater's own context on each call. getDefaultViewModelProviderFactory adds the Hilt
 * view model factory over the inherited one.
 */
package ru.telvolin.f_contacts;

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

public abstract class BaseContactsFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  private boolean getContextFixDisabled;

  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  /**
   * Private lock object, so code outside this instance cannot hold the monitor that guards
   * creation of componentManager.
   */
  private final Object componentLock = new Object();

  /**
   * The wrapper is built once, from the first attached context. getContextFixDisabled is also read only
   * that once.
   */
  private void ensureComponentManager() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Once getContextFixDisabled is true the wrapper already exists, so it is returned even when the
    // host context is null.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    ensureComponentManager();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Fails with this message when the fragment is attached to an activity other than the one
    // found inside the existing wrapper, because the wrapper is never rebuilt.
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
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
    // Double-checked creation: the unlocked read skips the lock once the manager exists, and the
    // second read inside the lock stops two threads from each building one.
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
   * Called at most once per instance, from inside the lock in getComponentManager; a subclass may
   * override it to supply another manager.
   */
  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  private boolean injectionDone = false;

  protected void injectOnce() {
    if (!injectionDone) {
      // The flag goes up before inject runs; the casts after it throw ClassCastException unless
      // this instance is a ContactsFragment and the component implements ContactsInjector.
      injectionDone = true;
      ((ContactsInjector) generatedComponent()).inject((ContactsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
