/*
 * Declares the typed view references and the view-model slot for the data-loading screen layout.
 * The generated subclass supplies the views, found during inflation, through the constructor and
 * implements the binding lifecycle. The app bar, toolbar, image and progress bar are exposed as
 * public final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;

import ru.telvolin.f_initialization.loading.DataLoadingViewModel;

public abstract class DataLoadingBinding extends ViewDataBinding {

  public final AppBarLayout appBar;

  public final ProgressBar progressBar;

  public final ImageView imageView;

  public final Toolbar toolbar;

  protected DataLoadingViewModel mDataLoadingViewModel;

  protected DataLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ProgressBar progressBar, ImageView imageView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.progressBar = progressBar;
    this.imageView = imageView;
    this.toolbar = toolbar;
  }
}
