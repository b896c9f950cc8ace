package app.settings2;

import android.view.View;

/** Binding of layout activity_language: the views the screen reads. */
public abstract class FragmentLanguageBinding extends bindings.PlainBinding {

    protected FragmentLanguageBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
