/*
 * Holds the single TextView of a layout whose root is that TextView, assigned by the generated
 * subclass.
 */
package app.ui.country;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ViewTextBinding extends ViewDataBinding {
  public final TextView textView;

  protected ViewTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }
}
