/*
 * Assigns a NavigatorHolder to a BaseActivity's navigatorHolder field from outside the class. It
 * repeats the activity's four type parameters so that any specialization can be filled.
 */
package ru.telvolin.base_feature.base.ui;

import androidx.databinding.ViewDataBinding;

import com.github.terrakok.cicerone.NavigatorHolder;

public final class BaseActivityHelper<UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> {
  public static <UiState extends mvi.UiState, UiEvent extends mvi.ViewEvent, ViewModel extends BaseViewModel<UiState, UiEvent>, Binding extends ViewDataBinding> void injectDependency(
      BaseActivity<UiState, UiEvent, ViewModel, Binding> baseActivity,
      NavigatorHolder injectedNavigatorHolder) {
    // Replaces any earlier value and stores whatever holder is passed, including null.
    baseActivity.navigatorHolder = injectedNavigatorHolder;
  }
}
