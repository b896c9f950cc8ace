package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
/**
 * Binding of layout fragment_tools_screen: the views the screen reads and its view model.
 */
public abstract class FragmentToolsScreenBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recycler;

    protected ru.telvolin.f_tools.ToolsScreenViewModel viewModel;

    protected FragmentToolsScreenBinding(Object bindingComponent, View root, int localFieldCount, androidx.appcompat.widget.Toolbar toolbar, androidx.recyclerview.widget.RecyclerView recycler) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.recycler = recycler;
    }

    public abstract void setViewModel(ru.telvolin.f_tools.ToolsScreenViewModel viewModel);

    public static FragmentToolsScreenBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return DataBindingUtil.inflate(inflater, ru.telvolin.R.layout.fragment_tools_screen, parent, attachToParent);
    }
}
