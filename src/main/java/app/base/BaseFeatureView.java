package app.base;

import ru.telvolin.features.NoticeServiceInjector;

/**
 * View-level component; NoticeServiceInjector is its only feature injector.
 */
public abstract class BaseFeatureView implements dagger.hilt.android.components.ServiceComponent, dagger.hilt.internal.GeneratedComponent, NoticeServiceInjector {
}
