package di;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of the splash layout (activity_splash): it binds no views or variables. */
public abstract class SplashComponent extends ViewDataBinding {

    protected SplashComponent(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
