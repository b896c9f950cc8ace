/*
 * Abstract binding for the AuthForClientsAndPartners layout, holding eleven view references as
 * public final fields plus the screen's view model. Subclasses find each view in the inflated tree
 * and pass it in through the constructor, and after that the references never change.
 */
package app.auth.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.telvolin.f_auth.screen.client.AuthForClientsAndPartnersViewModel;

public abstract class AuthForClientsAndPartnersBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View divider;

  @NonNull
  public final TextInputEditText firstInput;

  @NonNull
  public final TextInputLayout firstInputLayout;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final TextInputLayout secondInputLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final android.widget.ProgressBar loadingIndicator;

  @NonNull
  public final android.widget.TextView errorText;

  /**
   * The subclass's setViewModel sets this and the submit click reads it, so it may be null until a
   * model is assigned.
   */
  protected AuthForClientsAndPartnersViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields to track. Every
   * argument after it is stored as given, so a subclass that passes its casts in the wrong order
   * puts views into the wrong fields.
   */
  protected AuthForClientsAndPartnersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, Button submitButton, TextView titleView,
      View divider, TextInputEditText firstInput, TextInputLayout firstInputLayout,
      TextInputEditText secondInput, TextInputLayout secondInputLayout, Toolbar toolbar, android.widget.ProgressBar loadingIndicator, android.widget.TextView errorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorText = errorText;
    this.loadingIndicator = loadingIndicator;
    this.appBar = appBar;
    this.submitButton = submitButton;
    this.titleView = titleView;
    this.divider = divider;
    this.firstInput = firstInput;
    this.firstInputLayout = firstInputLayout;
    this.secondInput = secondInput;
    this.secondInputLayout = secondInputLayout;
    this.toolbar = toolbar;
  }
}
