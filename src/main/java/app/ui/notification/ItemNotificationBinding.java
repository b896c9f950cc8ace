/*
 * Holds the title, subtitle, icon, spacer and time views of one notification list item, set once
 * by the generated subclass constructor.
 */
package app.ui.notification;

import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemNotificationBinding extends ViewDataBinding {
  public final TextView titleView;

  public final TextView subtitleView;

  public final ImageView iconView;

  public final Space spacer;

  public final TextView timeView;

  /**
   * Parameters follow the field order; the subclass fills them from slots 4, 5, 1, 2 and 3.
   */
  protected ItemNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, TextView subtitleView, ImageView iconView, Space spacer,
      TextView timeView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
    this.spacer = spacer;
    this.timeView = timeView;
  }
}
