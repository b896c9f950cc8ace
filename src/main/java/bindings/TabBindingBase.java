/*
 * Data binding base for the tab container layout, exposing its single FragmentContainerView and a
 * bindable TabContainerViewModel that the implementation sets through setVariable.
 */
package bindings;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import ru.telvolin.f_main.tab.TabContainerViewModel;

public abstract class TabBindingBase extends ViewDataBinding {

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @Bindable
    protected TabContainerViewModel viewModel;

    protected TabBindingBase(Object _bindingComponent, View root, int localFieldCount, FragmentContainerView fragmentContainer) {
        super(_bindingComponent, root, localFieldCount);
        this.fragmentContainer = fragmentContainer;
    }
}
