/*
 * Wires Dagger Hilt injection into a UI flow fragment for SMS confirmation. Attaching builds one
 * context wrapper from the host context and then injects fields once, through a component that
 * getComponentManager creates lazily and casts to SmsConfirmationInjector. getContext and
 * onGetLayoutInflater give out wrapped contexts in place of the raw host context, and view models
 * come from the factory in getDefaultViewModelProviderFactory. The injection cast needs the
 * concrete instance to be a SmsConfirmationFragment.
 */
package ru.telvolin.f_auth.screen.sms;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class BaseSmsFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  private boolean getContextFixDisabled;

  /**
   * Volatile so that, with the double check in getComponentManager, a thread reading a non-null
   * value also sees the fully built manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * The wrapper is built once, from the first attached context. Later calls keep it, so
   * getContextFixDisabled also reflects only that first context.
   */
  private void ensureComponentManager() {
    // getContext reaches this only with a non-null host context or with the wrapper already built,
    // so that path never builds the wrapper from a null context; onAttach calls it after
    // super.onAttach.
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // getContextFixDisabled is only set together with the wrapper. So when it is true, the existing
    // wrapper is returned even after the host context is gone.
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
    // A later attach to a different activity would leave the wrapper bound to the old one, so that
    // case fails here; on the first attach the wrapper is null and the check passes.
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
    // When both onAttach overloads run for one attach, the second ensureComponentManager and
    // injectOnce calls do nothing, as the wrapper and injectionDone are already set.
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

  private boolean injectionDone = false;

  protected void injectOnce() {
    if (!injectionDone) {
      // Set before inject, so a nested injectOnce call made during injection returns at once.
      injectionDone = true;
      ((SmsConfirmationInjector) generatedComponent()).inject((SmsConfirmationFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
