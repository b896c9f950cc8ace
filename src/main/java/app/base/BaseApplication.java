package app.base;

import dagger.hilt.android.internal.managers.d_2;
import dagger.hilt.android.internal.managers.e_2;
import ru.telvolin.App;

public abstract class BaseApplication extends l0.a_2 implements o9.b_2 {

    /**
     * The manager obtains the component from this factory, built with a module bound to this
     * application.
     */
    private final d_2 componentManager = new d_2(new e_2() {
        @Override
        public Object get() {
            return DaggerAppComponent.builder()
                    .module(new m9.a_2(BaseApplication.this))
                    .build();
        }
    });

    private boolean injected = false;

    public final d_2 getComponentManager() {
        return componentManager;
    }

    // Injects the application only once
    protected void injectIfNecessary() {
        // The flag is set before injecting, so repeat calls do nothing and a failed inject is not
        // retried.
        if (!injected) {
            injected = true;
            ((AppInjector) e()).inject((App) o9.d_2.a(this));
        }
    }

    @Override
    public final Object e() {
        return getComponentManager().e();
    }

    @Override
    public void onCreate() {
        // Injection runs before super.onCreate so fields are ready when base startup runs.
        injectIfNecessary();
        super.onCreate();
    }
}
