/*
 * Holds the title, icon and subtitle views of one country list item, each assigned once by the
 * generated subclass constructor.
 */
package app.ui.country;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemCountryBinding extends ViewDataBinding {
  public final TextView titleView;

  public final ImageView iconView;

  public final TextView subtitleView;

  /**
   * The subclass passes slots 2, 1 and 3, in that order, to match this parameter order.
   */
  protected ItemCountryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleView, ImageView iconView, TextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
  }
}
