/*
 * Holds the views of a language selection screen: a list, a separator and a progress bar, plus a
 * nullable view model that subclasses assign. The protected constructor stores each view once, so
 * the public fields are final and set before subclass code continues.
 */
package app.auth.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ru.telvolin.f_auth.screen.language.LanguageSelectionViewModel;

public abstract class AbstractLanguageSelectionBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView languageList;

  @NonNull
  public final View separator;

  @NonNull
  public final android.widget.ProgressBar loadingIndicator;

  @Nullable
  protected LanguageSelectionViewModel viewModel;

  protected AbstractLanguageSelectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView languageList, View separator, android.widget.ProgressBar loadingIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingIndicator = loadingIndicator;
    this.languageList = languageList;
    this.separator = separator;
  }
}
