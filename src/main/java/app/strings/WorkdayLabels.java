/*
 * Maps a work-day type code to its label string and formats a count with a plural resource.
 */
package app.strings;

import android.content.Context;

import ru.telvolin.features.PluralResources;
import ru.telvolin.features.StringIds;

public class WorkdayLabels {
    public static final int TYPE_1_LABEL = StringIds.labelType1;
    public static final int TYPE_2_LABEL = StringIds.labelType2;
    public static final int TYPE_3_LABEL = StringIds.labelType3;
    public static final int TYPE_4_LABEL = StringIds.labelType4;
    public static final int TYPE_5_LABEL = StringIds.labelType5;
    public static final int TYPE_6_LABEL = StringIds.labelType6;

    /**
     * Types 1 through 6 each return their own string resource. Any other value, such as 0 or 7,
     * returns an empty string instead of throwing.
     */
    public static String getLabel(int type, Context context) {
        if (type == 1) {
            return context.getString(TYPE_1_LABEL);
        }
        if (type == 2) {
            return context.getString(TYPE_2_LABEL);
        }
        if (type == 5) {
            return context.getString(TYPE_5_LABEL);
        }
        if (type == 6) {
            return context.getString(TYPE_6_LABEL);
        }
        if (type == 3) {
            return context.getString(TYPE_3_LABEL);
        }
        if (type == 4) {
            return context.getString(TYPE_4_LABEL);
        }
        return "";
    }

    public static String getCountText(int count, Context context) {
        // count is passed twice, once to pick the plural form and once as the format argument, so
        // 3 selects the form for 3 and inserts 3 into it.
        return context.getResources().getQuantityString(PluralResources.countText, count, count);
    }
}
