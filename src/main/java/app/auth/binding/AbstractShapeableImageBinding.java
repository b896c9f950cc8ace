/*
 * Holds the two views of a small item, a shapeable avatar image and a name label, as final public
 * fields set once by the protected constructor; it carries no view model field.
 */
package app.auth.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;

public abstract class AbstractShapeableImageBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final TextView nameText;

  protected AbstractShapeableImageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ShapeableImageView avatarImage, TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.nameText = nameText;
  }
}
