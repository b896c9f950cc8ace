/*
 * Holds the five views of the country list screen, handed in by the generated subclass after it
 * maps the inflated layout, plus the view model slot that the subclass's setViewModel fills.
 */
package app.ui.country;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.telvolin.cf_countries.CountryListViewModel;

public abstract class CountryListBinding extends ViewDataBinding {
  public final AppBarLayout appBar;

  public final RecyclerView countryList;

  public final TextInputEditText searchInput;

  public final TextInputLayout searchLayout;

  public final Toolbar toolbar;

  /**
   * Null until setViewModel, or setVariable with the viewModel id, assigns it.
   */
  protected CountryListViewModel mViewModel;

  /**
   * The parameter order is fixed by the subclass call, which passes each view cast from its slot
   * in the mapped bindings array.
   */
  protected CountryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, RecyclerView countryList, TextInputEditText searchInput,
      TextInputLayout searchLayout, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.countryList = countryList;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.toolbar = toolbar;
  }
}
