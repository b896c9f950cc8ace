/*
 * Contract for objects attached to and detached from an Activity; either step may throw.
 */
package lifecycle;

import android.app.Activity;

public interface ActivitySubscriber {

    void subscribe(Activity activity) throws Throwable;

    void unsubscribe(Activity activity) throws Throwable;
}
