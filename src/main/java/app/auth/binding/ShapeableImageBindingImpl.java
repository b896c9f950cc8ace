/*
 * Binds a small layout with an avatar image and a name label, and no variables or listeners. The
 * constructor maps three slots, gives the image and label to the parent, clears the tag on the
 * container in slot 0 and calls invalidateAll. executeBindings only clears the dirty flag, so
 * hasPendingBindings turns false after the first pass.
 */
package app.auth.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import mc.ViewIds;

public class ShapeableImageBindingImpl extends AbstractShapeableImageBinding {
  private static final SparseIntArray sViewsWithIds;

  @NonNull
  private final LinearLayout contentContainer;

  /**
   * -1 marks the binding pending until the first executeBindings zeroes it.
   */
  private long dirtyFlags = -1L;

  static {
    final SparseIntArray viewAccessor = new SparseIntArray();
    viewAccessor.put(ViewIds.avatarImage, 1);
    viewAccessor.put(ViewIds.nameText, 2);
    sViewsWithIds = viewAccessor;
  }

  public ShapeableImageBindingImpl(@Nullable final DataBindingComponent bindingComponent,
      @NonNull final View rootView) {
    // Three slots: 0 for the container, 1 and 2 from the id table.
    this(bindingComponent, rootView, mapBindings(bindingComponent, rootView, 3, null, sViewsWithIds));
  }

  private ShapeableImageBindingImpl(final DataBindingComponent bindingComponent, final View root,
      final Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.contentContainer = (LinearLayout) bindings[0];
    this.contentContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts any id and value and returns true, but stores nothing, so the call has no effect on
    // the views.
    return true;
  }

  @Override
  protected void executeBindings() {
    // There is nothing to bind; clearing the flags is the only work and ends the pending state.
    synchronized(this) {
      this.dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * 0x1 is the only flag used; setting it just marks the binding pending and schedules a pass.
   */
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
