/*
 * Holds the views of an SMS code confirmation screen: the code entry view, phone and timer labels,
 * error text, a resend button, a change-number link, app bar, toolbar and progress bar. Subclasses
 * resolve the views and hand them to the protected constructor, which stores each in a final
 * field. The nullable view model is assigned later by a subclass setter and read when clicks are
 * handled.
 */
package app.auth.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import ru.telvolin.f_auth.screen.sms.SmsConfirmationViewModel;
import ru.telvolin.f_auth.screen.sms.view.SmsConfirmationView;

public abstract class AbstractSmsConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button resendButton;

  @NonNull
  public final SmsConfirmationView codeView;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView timerText;

  @NonNull
  public final TextView changeNumberLink;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final android.widget.ProgressBar loadingIndicator;

  @Nullable
  protected SmsConfirmationViewModel viewModel;

  /**
   * Arguments are positional and four share the TextView type, so passing them in a different
   * order would compile yet bind the wrong label to a field.
   */
  protected AbstractSmsConfirmationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, Button resendButton,
      SmsConfirmationView codeView, TextView phoneText, View divider, TextView timerText,
      TextView changeNumberLink, TextView errorText, Toolbar toolbar, android.widget.ProgressBar loadingIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingIndicator = loadingIndicator;
    this.appBar = appBar;
    this.resendButton = resendButton;
    this.codeView = codeView;
    this.phoneText = phoneText;
    this.divider = divider;
    this.timerText = timerText;
    this.changeNumberLink = changeNumberLink;
    this.errorText = errorText;
    this.toolbar = toolbar;
  }
}
