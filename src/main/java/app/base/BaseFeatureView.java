package app.base;

import ru.telvolin.features.NoticeServiceInjector;

/**
 * View-level component; NoticeServiceInjector is its only feature injector.
 */
public abstract class BaseFeatureView implements h9.d_2, o9.a_2, NoticeServiceInjector {
}
