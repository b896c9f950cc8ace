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
        h9.a_2,
        l9.a_2.a_3,
        dagger.hilt.android.internal.managers.f_2.a_2,
        o9.a_2,
        AuthActivityInjector,
        InitializationActivityInjector,
        MainActivityInjector,
        LanguageInjector,
        SplashInjector {
}
