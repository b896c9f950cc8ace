package bindings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ru.telvolin.f_loyalty.R;

/** Binding of the loyalty screen's cashback icons item: its list. */
public class CashbackIconsBinding extends PlainBinding {
    public final RecyclerView recyclerView;

    public CashbackIconsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        recyclerView = root.findViewById(R.id.recyclerView);
    }
}
