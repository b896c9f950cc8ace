package app.base;

import ru.telvolin.f_auth.container.AuthActivityInjector;
import ru.telvolin.f_initialization.container.InitializationActivityInjector;
import ru.telvolin.f_main.container.MainActivityInjector;
import ru.telvolin.f_settings.language.LanguageInjector;
import ru.telvolin.f_splash.SplashInjector;

/**
 * Component that implements the injectors of the app's activities.
 */
public abstract class BaseActivity2 implements
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent,
        AuthActivityInjector,
        InitializationActivityInjector,
        MainActivityInjector,
        LanguageInjector,
        SplashInjector {
}
