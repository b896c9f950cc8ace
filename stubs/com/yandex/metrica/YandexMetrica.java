package com.yandex.metrica;

import android.app.Application;
import android.content.Context;

/** Stand-in for AppMetrica analytics (not served here): records that it was activated, sends nothing. */
public final class YandexMetrica {

    private static YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig value) {
        config = value;
    }

    public static void enableActivityAutoTracking(Application application) {
    }
}
