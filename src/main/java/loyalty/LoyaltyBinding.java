package loyalty;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ru.telvolin.f_loyalty.LoyaltyViewModel;
import ru.telvolin.f_loyalty.R;

/** Binding of layout loyalty_layout: the toolbar, the list and the view model (variable 1). */
public class LoyaltyBinding extends bindings.PlainBinding {
    public final Toolbar toolbar;
    public final RecyclerView recyclerView;

    public LoyaltyBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(R.id.toolbar);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    public LoyaltyViewModel getViewModel() {
        return (LoyaltyViewModel) viewModel;
    }
}
