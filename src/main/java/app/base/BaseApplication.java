package app.base;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import ru.telvolin.App;

public abstract class BaseApplication extends androidx.multidex.MultiDexApplication implements dagger.hilt.internal.GeneratedComponentManagerHolder {

    /**
     * The manager obtains the component from this factory, built with a module bound to this
     * application.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder()
                    .contextModule(new ApplicationContextModule(BaseApplication.this))
                    .buildAppComponent();
        }
    });

    private boolean injected = false;

    public final ApplicationComponentManager componentManager() {
        return componentManager;
    }

    // Injects the application only once
    protected void injectIfNecessary() {
        // The flag is set before injecting, so repeat calls do nothing and a failed inject is not
        // retried.
        if (!injected) {
            injected = true;
            ((AppInjector) generatedComponent()).inject((App) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so fields are ready when base startup runs.
        injectIfNecessary();
        super.onCreate();
    }
}
