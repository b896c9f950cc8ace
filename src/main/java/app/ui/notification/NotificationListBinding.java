/*
 * Holds the toolbar, search field, image, swipe-to-refresh container, list and frame views of the
 * notification list screen, plus the view model slot filled by the generated subclass.
 */
package app.ui.notification;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ru.telvolin.f_notification.screen.list.NotificationListViewModel;

public abstract class NotificationListBinding extends ViewDataBinding {
  public final ImageView imageView;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout swipeRefresh;

  public final FrameLayout frameLayout;

  public final EditText searchInput;

  public final Toolbar toolbar;

  /**
   * Null until setViewModel, or setVariable with the viewModel id, assigns it.
   */
  protected NotificationListViewModel mViewModel;

  /**
   * The subclass fills these parameters from slots 2, 5, 4, 6, 3 and 1 of its mapped array, in
   * this order.
   */
  protected NotificationListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, RecyclerView recyclerView, SwipeRefreshLayout swipeRefresh,
      FrameLayout frameLayout, EditText searchInput, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
    this.frameLayout = frameLayout;
    this.searchInput = searchInput;
    this.toolbar = toolbar;
  }
}
