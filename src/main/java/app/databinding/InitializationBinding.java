/*
 * Abstract binding for the initialization container layout, holding the fragment container view
 * and a view-model slot; the generated subclass supplies the view and implements the binding
 * lifecycle.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import ru.telvolin.f_initialization.container.InitializationViewModel;

public abstract class InitializationBinding extends ViewDataBinding {

  public final FragmentContainerView fragmentContainer;

  protected InitializationViewModel mViewModel;

  protected InitializationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView fragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainer = fragmentContainer;
  }
}
