package app.base;

import app.action.Action;
import ru.telvolin.App;

public final class AppComponentInjector {

    /**
     * Replaces any earlier debugInitializer on the application; a null action is stored as given.
     */
    public static void injectComponent(App application, Action debugInitializerAction){
        application.debugInitializer = debugInitializerAction;
    }

}
