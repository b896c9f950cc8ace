/*
 * Wraps the fragment's host context in a Hilt component context and injects the concrete
 * DriverRegisterFragment on the first onAttach. ensureComponentContext builds the wrapper lazily,
 * and getContext and both onAttach overloads share it. The component comes from a
 * FragmentComponentManager that is created on first use. The fragment must attach first: injection
 * needs the component, and the wrapper needs a host context.
 */
package ru.telvolin.f_auth.screen.register;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import mvi.ViewEvent;

import ru.telvolin.base_feature.base.ui.BaseViewModel;
import ru.telvolin.base_feature.base.ui.UiFlowFragment;

/**
 * Base fragment that sets up its Hilt component and injects the fragment when it is attached.
 */
public abstract class RegisterAuthHiltBaseFragment<UiState extends mvi.UiState, UiEvent extends ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding>
	extends UiFlowFragment<UiState, UiEvent, ViewModel, Binding>
	implements dagger.hilt.internal.GeneratedComponentManager<Object> {

	private ContextWrapper componentContext;
	private boolean getContextFixDisabled;
	private volatile FragmentComponentManager componentManager;
	private final Object componentLock = new Object();
	private boolean injectionDone = false;

	/**
	 * Acts only while componentContext is null, so the wrapper and the flag read with it are fixed
	 * at the first call that has a host context.
	 */
	private void ensureComponentContext() {
		if (componentContext == null) {
			componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			getContextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	@Override
	public Context getContext() {
		// Before attachment the base context is null, so null is returned instead of a wrapper
		// around nothing, unless the stored flag turns this check off.
		if (super.getContext() == null && !getContextFixDisabled) {
			return null;
		}
		ensureComponentContext();
		return componentContext;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ContextWrapper context = componentContext;
		// super.onAttach has already run, so the host context exists. A wrapper left from an
		// earlier attach must belong to this same activity; a retained fragment reattached to a
		// new activity fails here with the message shown.
		dagger.hilt.internal.Preconditions.checkState(
			context == null
		|| FragmentComponentManager.findActivity(context)	== activity,
			"onAttach called multiple times with different Context! Hilt"
		+	" Fragments should not be retained."
		);
		ensureComponentContext();
		injectFragmentIfNeeded();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		ensureComponentContext();
		injectFragmentIfNeeded();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated through the returned inflater get the fragment's wrapped context instead
		// of the plain host context.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	public final FragmentComponentManager getComponentManager() {
		// The volatile read skips the lock once the field is set, and the second check inside the
		// lock stops two threads from both creating a manager.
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

	protected void injectFragmentIfNeeded() {
		if (!injectionDone) {
			// The flag is set before injecting, so a repeated onAttach never injects again. The
			// component is cast to RegisterAuthInjector and this to DriverRegisterFragment, so the
			// instance must be that subclass.
			injectionDone = true;
			RegisterAuthInjector injector = (RegisterAuthInjector) generatedComponent();
			injector.injectFragment((DriverRegisterFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// Hilt's fragment factory is layered over the inherited default factory, which serves view
		// models that Hilt does not provide.
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}
}
