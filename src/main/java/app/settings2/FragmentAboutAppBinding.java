package app.settings2;

import android.view.View;

/** Binding of layout fragment_about_app: the views the screen reads. */
public abstract class FragmentAboutAppBinding extends bindings.PlainBinding {
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    protected FragmentAboutAppBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
        toolbar = root.findViewById(ru.telvolin.R.id.toolbar);
        recyclerView = root.findViewById(ru.telvolin.R.id.recyclerView);
    }
}
