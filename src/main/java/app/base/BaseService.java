package app.base;

import database.AppDatabase2;

/**
 * Exposes AppInjector and the database entry point alongside the framework interfaces.
 */
public abstract class BaseService implements
        dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        AppInjector,
        AppDatabase2.ComponentEntryPoint {
}
