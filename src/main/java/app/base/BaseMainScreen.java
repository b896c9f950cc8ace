package app.base;

import ru.telvolin.cf_countries.CountryListInjector;
import ru.telvolin.f_advertising.advertising.AdvertisingFragmentForDriverInjector;
import ru.telvolin.f_advertising.advertising.AdvertisingFragmentInjector;
import ru.telvolin.f_advertising.modalMTS.ModalFragmentInjector;
import ru.telvolin.f_advertising.social.SocialFragmentInjector;
import ru.telvolin.f_auth.screen.client.ClientAuthInjector;
import ru.telvolin.f_auth.screen.driver.DriverAuthInjector;
import ru.telvolin.f_auth.screen.language.LanguageAuthInjector;
import ru.telvolin.f_auth.screen.register.RegisterAuthInjector;
import ru.telvolin.f_auth.screen.sms.SmsConfirmationInjector;
import ru.telvolin.f_contacts.ContactsInjector;
import ru.telvolin.f_home.MainScreenInjector;
import ru.telvolin.f_home.QrModalInjector;
import ru.telvolin.f_initialization.error.VeldaTraFragmentInjector;
import ru.telvolin.f_initialization.loading.DataLoadingFragmentInjector;
import ru.telvolin.f_loyalty.LoyaltyFragmentInjector;
import ru.telvolin.f_main.tab.TabContainerFragmentInjector;
import ru.telvolin.f_notification.screen.detail.NotificationDetailsInjector;
import ru.telvolin.f_notification.screen.list.NotificationListInjector;
import ru.telvolin.f_settings.about.AboutAppInjector;
import ru.telvolin.f_settings.account.ProfileDataInjector;
import ru.telvolin.f_settings.main.SettingsInjector;
import ru.telvolin.f_tools.ToolsInjector;

/**
 * Component that implements the injectors of the app's fragments.
 */
public abstract class BaseMainScreen implements
        dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.internal.GeneratedComponent,

        CountryListInjector,

        AdvertisingFragmentForDriverInjector,
        AdvertisingFragmentInjector,
        ModalFragmentInjector,
        SocialFragmentInjector,

        ClientAuthInjector,
        DriverAuthInjector,
        LanguageAuthInjector,
        RegisterAuthInjector,
        SmsConfirmationInjector,

        ContactsInjector,

        MainScreenInjector,

        QrModalInjector,
        VeldaTraFragmentInjector,
        DataLoadingFragmentInjector,
        LoyaltyFragmentInjector,

        TabContainerFragmentInjector,

        NotificationDetailsInjector,
        NotificationListInjector,

        AboutAppInjector,
        ProfileDataInjector,
        SettingsInjector,
        ToolsInjector {

}
