package navigation;

import android.app.Activity;
import android.content.Intent;

import database.AppDatabase2;

/**
 * What an older screen reaches from itself: a router that opens another screen, and the local
 * data store (the app's database).
 */
public class ScreenNavigator {

    private final Activity activity;

    public ScreenNavigator(Activity activity) {
        this.activity = activity;
    }

    public Router router() {
        return new Router();
    }

    /** The company types of the local database. */
    public app.dao.CompanyTypeDao companyTypeDao() {
        return new AppDatabase2(activity).companyTypeDao();
    }

    public AppDatabase2.Cleaner getDataStore() {
        return new AppDatabase2(activity).dao();
    }

    public class Router {
        /** Opens the screen of the given controller's class; with clearTop, above a cleared stack. */
        public void open(Object screen, boolean clearTop) {
            Intent intent = new Intent(activity, screen.getClass());
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            activity.startActivity(intent);
        }
    }
}
