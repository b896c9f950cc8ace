package timezone;

import android.content.Context;

import org.threeten.bp.ZoneId;

/**
 * Readies the time-zone rules before a calendar works with dates. The served threetenbp jar carries
 * its own rules, so reading the default zone once loads them.
 */
public final class TimezoneHelper {
    private TimezoneHelper() {
    }

    public static void applyDefault(Context context) {
        ZoneId.systemDefault();
    }
}
