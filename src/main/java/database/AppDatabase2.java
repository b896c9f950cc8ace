package database;

import android.content.Context;

/**
 * The older screens' handle on the app's Room database (ru.telvolin.i_database.AppDatabase, built
 * once by the application component): `new AppDatabase2(context)` reaches the same instance.
 * FOR NOW only the shape: the Room database, its DAOs and the component's entry point are not in
 * the build yet (part start); their accessors join here when they are.
 */
public class AppDatabase2 {

    /** What the application component hands to code that is not injected. */
    public interface ComponentEntryPoint {
    }

    public AppDatabase2(Context context) {
    }

    /** dao().clearAll() empties the tables of the offline data. */
    public Cleaner dao() {
        return new Cleaner();
    }

    public class Cleaner {
        public void clearAll() {
        }
    }
}
