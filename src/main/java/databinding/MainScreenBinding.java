package databinding;

import android.view.View;

/** Binding of layout fragment_main_screen: the views the screen reads. */
public abstract class MainScreenBinding extends bindings.PlainBinding {
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout homeSwipeRefresh;
    public final android.widget.ImageView selectObjectIv;

    protected MainScreenBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(ru.telvolin.R.id.toolbar);
        recyclerView = root.findViewById(ru.telvolin.R.id.recyclerView);
        homeSwipeRefresh = root.findViewById(ru.telvolin.R.id.homeSwipeRefresh);
        selectObjectIv = root.findViewById(ru.telvolin.R.id.selectObjectIv);
    }
}
