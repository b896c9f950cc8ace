/*
 * Abstract binding for the AuthForDriver layout, holding twelve view references as public final
 * fields plus the screen's view model. Subclasses find the views in the inflated tree and supply
 * them through the constructor, and the fields stay fixed from then on.
 */
package app.auth.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.telvolin.f_auth.screen.driver.AuthForDriverViewModel;

public abstract class AuthForDriverBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * Besides holding content, this layout gets a click listener from the subclass binding.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final View divider;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final android.widget.ProgressBar loadingIndicator;

  /**
   * Subclasses assign this in setViewModel and read it at click time, so it can be null before a
   * model is set.
   */
  protected AuthForDriverViewModel mViewModel;

  /**
   * _localFieldCount goes to ViewDataBinding as the count of observable fields, and each remaining
   * argument is stored in the field of the same name.
   */
  protected AuthForDriverBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, LinearLayout rootLayout, TextView titleView, ImageView logoView,
      View divider, Button submitButton, TextInputEditText phoneInput, TextInputLayout phoneLayout,
      TextView firstText, TextView secondText, Toolbar toolbar, android.widget.ProgressBar loadingIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingIndicator = loadingIndicator;
    this.appBar = appBar;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.logoView = logoView;
    this.divider = divider;
    this.submitButton = submitButton;
    this.phoneInput = phoneInput;
    this.phoneLayout = phoneLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.toolbar = toolbar;
  }
}
