/*
 * Adds Hilt injection to a UiFlowFragment for the country list. On attach it wraps the host
 * context using FragmentComponentManager, then injects the fragment once through
 * CountryListInjector, using the lazily built component. getContext, the layout inflater and the
 * default ViewModel factory all go through this machinery, so views and view models built by
 * subclasses see the wrapped context and the Hilt factory. onAttach always builds the wrapper
 * before injecting, and the component manager is created at most once, under componentLock.
 */
package ru.telvolin.cf_countries;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;




import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

public abstract class CountryListFragmentBase<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private final Object componentLock = new Object();

  private ContextWrapper componentContext;

  /**
   * Captured once, together with componentContext, and never updated afterwards.
   */
  private boolean getContextFixDisabled;

  /**
   * Marked volatile so that the unlocked first check in getComponentManager sees a fully published
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * Set to true before the injection call, so any later onAttach skips injection.
   */
  private boolean injectionInjected = false;

  private void ensureComponentContext() {
    // Builds the wrapper only once. Both onAttach overloads and getContext call this method, and
    // later calls keep the first wrapper.
    if(componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
    public Context getContext() {
    // Before the first attach this returns null as Fragment.getContext does. After a wrapper has
    // been built with getContextFixDisabled true, the cached wrapper is still returned.
    if(super.getContext() == null && !getContextFixDisabled) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
    public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // When a wrapper already exists, the new activity must be the one that wrapper holds.
    // Attaching to a different activity fails with IllegalStateException.
    dagger.hilt.internal.Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureComponentContext();
    injectOnce();
  }

  @Override
    public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    injectOnce();
  }

  @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater's own context so that views inflated for this fragment can reach the
    // fragment's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
    public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the outer test skips the lock once the manager is set, and the inner
    // test stops two threads from each creating one.
    if (componentManager == null) {
      synchronized(componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Subclasses may override this to supply another manager. It runs at most once per fragment,
   * under the lock.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectOnce() {
    if (!injectionInjected) {
      // The cast requires this instance to be a CountryListFragment or a subclass of it, otherwise
      // a ClassCastException is thrown.
      injectionInjected = true;
      (  (CountryListInjector) generatedComponent()).injectCountryListFragment((  (CountryListFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this)));
    }
  }

  @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Passes the superclass factory to Hilt's fragment factory as its delegate.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
