/*
 * Adds Dagger Hilt injection to a bottom sheet UI flow, injecting through QrModalInjector into a
 * QRModalFragment. Attaching first ensures the one context wrapper exists and then runs
 * injectOnce, which fetches the lazily created component from getComponentManager. getContext
 * hands out that wrapper, onGetLayoutInflater builds a fresh wrapper around each inflater, and
 * getDefaultViewModelProviderFactory layers Hilt's factory over the inherited one.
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
import ru.telvolin.base_feature.base.ui.UiFlowBottomSheet;

public abstract class BaseQrModalFragment<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowBottomSheet<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Created once and kept for the life of the instance; the activity inside it is what
   * onAttach(Activity) compares against.
   */
  private ContextWrapper contextWrapper;

  private boolean getContextFixDisabled;

  /**
   * Volatile, paired with the double check below, so no thread sees a partly built manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * The wrapper is built only once, from the first attached context. getContextFixDisabled is read at
   * that same moment.
   */
  private void ensureComponentManager() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // When getContextFixDisabled is true the wrapper exists, so it is returned even after the host
    // context becomes null.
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
    // Example: attached to activity A, then to activity B; the wrapper still finds A, A differs
    // from B, and the check fails with the message below.
    dagger.hilt.internal.Preconditions.checkState(
        wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    ensureComponentManager();
    injectOnce();
  }

  public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Second null check inside the lock, so a thread that waited while another built the
        // manager reuses that one.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentManager();
    // After an earlier attach, both calls are no-ops: the wrapper is kept and injectionDone is
    // already true.
    injectOnce();
  }

  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  private boolean injectionDone = false;

  protected void injectOnce() {
    // Requires the component to implement QrModalInjector and this instance to be a
    // QRModalFragment; otherwise the casts throw ClassCastException.
    if (!injectionDone) {
      injectionDone = true;
      ((QrModalInjector) generatedComponent()).inject((QRModalFragment) UnsafeCasts.unsafeCast(this));
    }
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

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
