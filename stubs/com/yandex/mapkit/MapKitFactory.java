package com.yandex.mapkit;

import android.content.Context;

/** Stand-in for Yandex MapKit (not served here): the library's entry; nothing is drawn or fetched. */
public final class MapKitFactory {

    private static final MapKit INSTANCE = new MapKit();
    private static String apiKey;

    private MapKitFactory() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void initialize(Context context) {
    }

    public static MapKit getInstance() {
        return INSTANCE;
    }
}
