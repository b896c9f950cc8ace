/*
 * Holds the views of the notification details screen, including the action button whose clicks the
 * generated subclass routes to the view model, plus the protected view model slot that subclass
 * fills.
 */
package app.ui.notification;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import ru.telvolin.f_notification.screen.detail.NotificationDetailsViewModel;

public abstract class NotificationDetailsBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final Button actionButton;

  public final TextView titleText;

  public final TextView subtitleText;

  public final View divider;

  public final Toolbar toolbar;

  protected NotificationDetailsViewModel mViewModel;

  /**
   * The parameter order (appBar, divider, actionButton, titleText, subtitleText, toolbar) differs
   * from the field order, so the subclass must pass its slots in this order.
   */
  protected NotificationDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, View divider, Button actionButton, TextView titleText,
      TextView subtitleText, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.divider = divider;
    this.toolbar = toolbar;
  }
}
