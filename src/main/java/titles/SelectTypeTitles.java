package titles;

import android.content.Context;

import ru.telvolin.R;

/** The title of a partner card by the partner's service type (2 wash, 4 tire, 7 parking, 14 shop, ...). */
public final class SelectTypeTitles {

    private SelectTypeTitles() {
    }

    public static String getTitle(int type, Context context) {
        switch (type) {
            case 2:
                return context.getString(R.string.select_type_wash);
            case 4:
                return context.getString(R.string.select_type_tire);
            case 7:
                return context.getString(R.string.select_type_parking);
            case 14:
                return context.getString(R.string.select_type_shop);
            default:
                return context.getString(R.string.select_type_partner);
        }
    }
}
