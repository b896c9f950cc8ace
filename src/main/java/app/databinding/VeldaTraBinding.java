/*
 * Declares the typed views of the error screen layout (icon, title, message and retry button) plus
 * the view-model slot that the generated subclass binds the retry click to. The views arrive
 * through the constructor after inflation.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import ru.telvolin.f_initialization.error.VeldaTraViewModel;

public abstract class VeldaTraBinding extends ViewDataBinding {

  public final ImageView errorIcon;

  public final TextView errorTitle;

  public final TextView errorMessage;

  public final Button retryButton;

  protected VeldaTraViewModel mErrorViewModel;

  protected VeldaTraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView errorIcon, TextView errorTitle, TextView errorMessage, Button retryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorIcon = errorIcon;
    this.errorTitle = errorTitle;
    this.errorMessage = errorMessage;
    this.retryButton = retryButton;
  }
}
