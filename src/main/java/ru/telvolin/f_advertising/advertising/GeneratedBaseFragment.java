/*
 * Wires a UiFlowFragment into Hilt for AdvertisingFragment. On attach it wraps the host context
 * once, then injects members at most once through the component of a lazily built
 * FragmentComponentManager, cast to AdvertisingFragmentInjector. getContext and the layout
 * inflater hand out component-aware wrappers, and a later attach to a different activity is
 * rejected.
 */
package ru.telvolin.f_advertising.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;


import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import mvi.UiState;
import mvi.ViewEvent;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class GeneratedBaseFragment<State extends UiState, Event extends ViewEvent, ViewModel extends BaseViewModel<State, Event>, Binding extends ViewDataBinding> extends UiFlowFragment<State, Event, ViewModel, Binding> implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private boolean getContextFixDisabled;

  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean isInjected = false;

  /**
   * Runs only while componentContext is null, so the first call fixes both the wrapper and the
   * flag for later attaches.
   */
  private void injectIfNeeded() {
    if (this.componentContext == null) {
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      this.getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before the first attach the flag is still false, so a null host context gives null; once the
    // flag is true, the stored wrapper is returned even while detached.
    if (super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    this.injectIfNeeded();
    return componentContext;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A wrapper left from an earlier attach must belong to this same activity; otherwise the check
    // fails with this message.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    this.injectIfNeeded();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.injectIfNeeded();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    // The volatile field allows a lock-free read once it is set, and the second check under
    // componentLock keeps two threads from each creating a manager.
    if (this.componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return this.componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // The flag is set before injecting, so a later onAttach through either overload skips
    // injection; the cast assumes this instance is an AdvertisingFragment.
    if (!isInjected) {
      isInjected = true;
      ((AdvertisingFragmentInjector) generatedComponent()).inject(UnsafeCasts.<AdvertisingFragment>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory through Hilt's DefaultViewModelFactories and keeps it as the
    // fallback.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
