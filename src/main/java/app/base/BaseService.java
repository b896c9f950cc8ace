package app.base;

import database.AppDatabase2;

/**
 * Exposes AppInjector and the database entry point alongside the framework interfaces.
 */
public abstract class BaseService implements
        i9.a_2.a_3,
        dagger.hilt.android.internal.managers.b_2.b_3,
        dagger.hilt.android.internal.managers.g_2.a_2,
        o9.a_2,
        AppInjector,
        AppDatabase2.ComponentEntryPoint {
}
