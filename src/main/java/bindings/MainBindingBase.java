/*
 * Data binding base for the main screen layout, holding its bottom navigation bar and fragment
 * container as final fields and a bindable MainViewModel variable. The implementation passes the
 * located views into the constructor and sets the view model through setVariable.
 */
package bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import ru.telvolin.f_main.container.MainViewModel;

public abstract class MainBindingBase extends ViewDataBinding {

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @Bindable
    protected MainViewModel viewModel;

    protected MainBindingBase(Object _bindingComponent, View root, int localFieldCount, BottomNavigationView bottomNavigation, FragmentContainerView fragmentContainer) {
        super(_bindingComponent, root, localFieldCount);
        this.bottomNavigation = bottomNavigation;
        this.fragmentContainer = fragmentContainer;
    }
}
