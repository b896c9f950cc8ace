package app.settings2;

import android.view.View;

/** Binding of layout fragment_settings: the views the screen reads. */
public abstract class FragmentSettingsBinding extends bindings.PlainBinding {
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout notificationSwipeRefresh;
    public final android.view.View notificationUpdatePb;

    protected FragmentSettingsBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(ru.telvolin.R.id.toolbar);
        recyclerView = root.findViewById(ru.telvolin.R.id.recyclerView);
        notificationSwipeRefresh = root.findViewById(ru.telvolin.R.id.notificationSwipeRefresh);
        notificationUpdatePb = root.findViewById(ru.telvolin.R.id.notificationUpdatePb);
    }
}
