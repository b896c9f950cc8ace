package bindings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ru.telvolin.f_loyalty.R;

/** Binding of the loyalty screen's stock pager item: its list and its dots. */
public class StockPagerBinding extends PlainBinding {
    public final RecyclerView recyclerView;
    public final LinearLayout paginationDots;

    public StockPagerBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        recyclerView = root.findViewById(R.id.recyclerView);
        paginationDots = root.findViewById(R.id.paginationDots);
    }
}
