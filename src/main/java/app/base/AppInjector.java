package app.base;

import ru.telvolin.App;

/**
 * Lets the application be injected through a component cast to this type.
 */
public interface AppInjector {

    /**
     * Called from BaseApplication, which casts its component to this interface.
     */
    void inject(App object);

}
