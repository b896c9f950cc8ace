/*
 * Declares the view holder for a driver registration screen. It keeps one final, non-null
 * reference per view, such as the name and phone fields, avatar, submit button, toolbar and
 * progress bar, plus a nullable view model. Subclasses look the views up and pass them to the
 * protected constructor, which stores each one, so every field is set before subclass code
 * continues after super. The view model is left for subclasses to assign and to read when a click
 * arrives.
 */
package app.auth.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.telvolin.f_auth.screen.register.DriverRegisterViewModel;

public abstract class AbstractDriverRegisterBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final TextInputEditText firstNameEdit;

  @NonNull
  public final TextInputLayout firstNameLayout;

  @NonNull
  public final LinearLayout clickableRow;

  @NonNull
  public final TextInputEditText lastNameEdit;

  @NonNull
  public final TextInputLayout lastNameLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final View divider;

  @NonNull
  public final TextInputEditText phoneEdit;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final android.widget.ProgressBar loadingIndicator;

  /**
   * Null until a subclass setter assigns it; the subclasses shown check it for null before each
   * call, so a click that arrives before assignment does nothing.
   */
  @Nullable
  protected DriverRegisterViewModel viewModel;

  /**
   * Views are passed by position, and several parameters share a type (three TextInputEditText,
   * three TextInputLayout, two TextView). Swapping two of them would still compile but wire the
   * wrong view to a field.
   */
  protected AbstractDriverRegisterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, TextInputEditText firstNameEdit, TextInputLayout firstNameLayout,
      LinearLayout clickableRow, TextInputEditText lastNameEdit, TextInputLayout lastNameLayout,
      TextView titleText, ImageView avatarImage, View divider, TextInputEditText phoneEdit,
      TextInputLayout phoneLayout, TextView hintText, Button submitButton, Toolbar toolbar, android.widget.ProgressBar loadingIndicator) {
    // _localFieldCount tells ViewDataBinding how many observable fields to track; the subclasses
    // pass 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingIndicator = loadingIndicator;
    this.appBar = appBar;
    this.firstNameEdit = firstNameEdit;
    this.firstNameLayout = firstNameLayout;
    this.clickableRow = clickableRow;
    this.lastNameEdit = lastNameEdit;
    this.lastNameLayout = lastNameLayout;
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.divider = divider;
    this.phoneEdit = phoneEdit;
    this.phoneLayout = phoneLayout;
    this.hintText = hintText;
    this.submitButton = submitButton;
    this.toolbar = toolbar;
  }
}
