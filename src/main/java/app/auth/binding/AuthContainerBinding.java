/*
 * Abstract binding for a layout with one fragment container, which it exposes as a public final
 * field, and it keeps the AuthViewModel that subclasses assign.
 */
package app.auth.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import ru.telvolin.f_auth.container.AuthViewModel;

public abstract class AuthContainerBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView container;

  protected AuthViewModel mViewModel;

  protected AuthContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FragmentContainerView container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }
}
