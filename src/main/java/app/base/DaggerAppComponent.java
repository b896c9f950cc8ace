/*
 * Builds the application's dependency graph as a tree of components on top of Hilt's runtime
 * classes. One application component holds every singleton. Retained components carry an
 * ActivityRetainedLifecycle, and activity, fragment, service and ViewModel components are created
 * under them. A caller takes builder(), must pass an ApplicationContextModule and calls
 * buildAppComponent(); each child level is then reached through its parent, keeps references to
 * its ancestors and reads their provider fields. Bindings live in javax.inject.Provider fields
 * backed by switching-provider classes whose int id picks what get() constructs. Application
 * bindings are wrapped in DoubleCheck and built once on first use, while ViewModels are
 * constructed anew and reach Hilt through a key set and a class-name map.
 */
package app.base;

import android.app.Activity;
import android.app.Service;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import app.action.Action;
import app.advertising.di.AdvertisingApiFactory;
import app.advertising.di.AdvertisingModule;
import app.auth.AuthApiFactory;
import app.auth.AuthApiProvider;
import app.contacts.di.ContactsApiFactory;
import app.contacts.di.ContactsModule;
import app.crypto.RNCryptorNativeProvider;
import app.crypto.RNCryptorProvider;
import app.dao.AddressDao;
import app.dao.AvailableRoadDao;
import app.dao.CompanyDao;
import app.dao.CompanyMarkerDao;
import app.dao.CompanyTypeDao;
import app.dao.FeedbackDao;
import app.dao.MarkerDao;
import app.dao.ObjectServiceTypeDao;
import app.dao.OtherPropertiesDao;
import app.dao.PromotionDao;
import app.dao.PropertiesByTypeDao;
import app.dao.PropertiesDao;
import app.dao.PropertyDao;
import app.dao.RoadInfoDao;
import app.dao.RowDao;
import app.dao.SelectTypeDao;
import app.dao.ServicePointDao;
import app.dao.TimeDao;
import app.database.DatabaseCleaner;
import app.database.di.AddressDaoProvider;
import app.database.di.AppDatabaseProvider;
import app.database.di.AvailableRoadDaoProvider;
import app.database.di.CompanyDaoProvider;
import app.database.di.CompanyMarkerDaoProvider;
import app.database.di.CompanyTypeDaoProvider;
import app.database.di.DatabaseModule;
import app.database.di.DrawableRes;
import app.database.di.FeedbackDaoProvider;
import app.database.di.IdRes;
import app.database.di.LayoutRes;
import app.database.di.MarkerDaoProvider;
import app.database.di.ObjectServiceTypeDaoProvider;
import app.database.di.OtherPropertiesDaoProvider;
import app.database.di.PromotionDaoProvider;
import app.database.di.PropertiesByTypeDaoProvider;
import app.database.di.PropertiesDaoProvider;
import app.database.di.PropertyDaoProvider;
import app.database.di.RoadInfoDaoProvider;
import app.database.di.RowDaoProvider;
import app.database.di.SelectTypeDaoProvider;
import app.database.di.ServicePointDaoProvider;
import app.di.EventBusProvider;
import app.di.SessionModule;
import app.di.SessionStorageProvider;
import db.EventBus;
import app.home.di.HomeApiFactory;
import app.home.di.HomeModule;
import app.language.LanguageStore;
import app.language.di.LanguagePreferencesFactory;
import app.language.di.LanguageStoreFactory;
import app.language.di.LanguageStoreModule;
import app.navigation.TabCache;
import app.navigation.di.CiceroneProvider;
import app.navigation.di.NavigationModule;
import app.navigation.di.NavigationViewModelModule;
import app.navigation.di.NavigatorHolderProvider;
import app.navigation.di.RouterProvider;
import app.navigation.di.TabCacheProvider;
import app.navigation.di.ViewModelRouterProvider;
import app.notification.di.NotificationApiFactory;
import app.notification.di.NotificationApiProvider;
import app.notification.di.NotificationNewApiProvider;
import app.prefs.PrefsStore;
import app.security.CryptoService;
import app.session.SessionStorage;
import app.userinfo.DataStoreModule;
import app.userinfo.SharedPreferencesModule;
import app.userinfo.UserInfoModule;
import app.version.AppVersionProvider;
import dictionary.factory.DictionaryModule;
import dictionary.factory.DictionaryProvider;
import initialization.api.InitializationApiFactory;
import initialization.api.InitializationApiProvider;
import network.Api2UrlProvider;
import network.ApiUrlProvider;
import network.ConnectivityManagerProvider;
import network.DocsUrlProvider;
import network.GsonProvider;
import network.NetworkModule;
import network.OkHttpClientAltFactory;
import network.OkHttpClientFactory;
import network.RetrofitProvider;
import network.RetrofitSessionAltProvider;
import network.RetrofitSessionProvider;
import network.SessionApiUrlProvider;
import network2.BearerAuthInterceptor;
import network2.ConnectivityInterceptor;
import network2.LanguageAuthInterceptor;
import network2.SaltedHashInterceptor;
import network3.FeatureFlags;
import network3.OkHttpConfigurer;
import settings2.SettingsApiFactory;
import settings2.SettingsApiProvider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import ru.telvolin.App;
import ru.telvolin.base_feature.base.app.UserSession;
import ru.telvolin.base_feature.base.ui.BackPressExitHelper;
import ru.telvolin.base_feature.base.ui.BaseActivityHelper;
import ru.telvolin.cf_countries.CountryListFragment;
import ru.telvolin.cf_countries.CountryListViewModel;
import ru.telvolin.cf_countries.CountryListViewModelProvider;
import ru.telvolin.f_advertising.advertising.AdvertisingFragment;
import ru.telvolin.f_advertising.advertising.AdvertisingFragmentForDriver;
import ru.telvolin.f_advertising.advertising.AdvertisingViewModel;
import ru.telvolin.f_advertising.advertising.AdvertisingViewModelForDriver;
import ru.telvolin.f_advertising.advertising.AdvertisingViewModelForDriverKey;
import ru.telvolin.f_advertising.advertising.AdvertisingViewModelKey;
import ru.telvolin.f_advertising.modalMTS.ModalFragment;
import ru.telvolin.f_advertising.modalMTS.ModalViewModel;
import ru.telvolin.f_advertising.modalMTS.ModalViewModelLookup;
import ru.telvolin.f_advertising.social.SocialFragment;
import ru.telvolin.f_advertising.social.SocialViewModel;
import ru.telvolin.f_advertising.social.SocialViewModelLookup;
import ru.telvolin.f_auth.container.AuthActivity;
import ru.telvolin.f_auth.container.AuthActivityNavigatorBinder;
import ru.telvolin.f_auth.container.AuthViewModel;
import ru.telvolin.f_auth.container.AuthViewModelLookup;
import ru.telvolin.f_auth.screen.client.AuthForClientsAndPartnersFragment;
import ru.telvolin.f_auth.screen.client.AuthForClientsAndPartnersViewModel;
import ru.telvolin.f_auth.screen.client.ClientViewModelKey;
import ru.telvolin.f_auth.screen.driver.AuthForDriverFragment;
import ru.telvolin.f_auth.screen.driver.AuthForDriverViewModel;
import ru.telvolin.f_auth.screen.driver.DriverViewModelKey;
import ru.telvolin.f_auth.screen.language.LanguageSelectionFragment;
import ru.telvolin.f_auth.screen.language.LanguageSelectionViewModel;
import ru.telvolin.f_auth.screen.language.LanguageSelectionViewModelKey;
import ru.telvolin.f_auth.screen.register.DriverRegisterFragment;
import ru.telvolin.f_auth.screen.register.DriverRegisterViewModel;
import ru.telvolin.f_auth.screen.register.RegisterViewModelKey;
import ru.telvolin.f_auth.screen.sms.SmsConfirmationFragment;
import ru.telvolin.f_auth.screen.sms.SmsConfirmationViewModel;
import ru.telvolin.f_auth.screen.sms.SmsViewModelKey;
import ru.telvolin.f_contacts.ContactsFragment;
import ru.telvolin.f_contacts.ContactsViewModel;
import ru.telvolin.f_contacts.ContactsViewModelKey;
import ru.telvolin.f_home.MainScreenFragment;
import ru.telvolin.f_home.MainScreenViewModel;
import ru.telvolin.f_home.MainScreenViewModelKey;
import ru.telvolin.f_home.QRModalFragment;
import ru.telvolin.f_home.QRModalViewModel;
import ru.telvolin.f_home.QrModalViewModelKey;
import ru.telvolin.f_initialization.container.InitializationActivity;
import ru.telvolin.f_initialization.container.InitializationViewModel;
import ru.telvolin.f_initialization.container.InitializationViewModelKey;
import ru.telvolin.f_initialization.error.VeldaTraFragment;
import ru.telvolin.f_initialization.error.VeldaTraViewModel;
import ru.telvolin.f_initialization.error.VeldaTraViewModelKey;
import ru.telvolin.f_initialization.loading.DataLoadingFragment;
import ru.telvolin.f_initialization.loading.DataLoadingViewModel;
import ru.telvolin.f_initialization.loading.DataLoadingViewModelKey;
import ru.telvolin.f_loyalty.LoyaltyFragment;
import ru.telvolin.f_loyalty.LoyaltyViewModel;
import ru.telvolin.f_loyalty.LoyaltyViewModelKey;
import ru.telvolin.f_main.container.MainActivity;
import ru.telvolin.f_main.container.MainActivityFieldInjector;
import ru.telvolin.f_main.container.MainViewModel;
import ru.telvolin.f_main.container.MainViewModelKey;
import ru.telvolin.f_main.tab.TabContainerFragment;
import ru.telvolin.f_main.tab.TabContainerFragmentFieldInjector;
import ru.telvolin.f_main.tab.TabContainerViewModel;
import ru.telvolin.f_main.tab.TabContainerViewModelKey;
import ru.telvolin.f_notification.screen.detail.NotificationDetailsFragment;
import ru.telvolin.f_notification.screen.detail.NotificationDetailsViewModel;
import ru.telvolin.f_notification.screen.detail.NotificationDetailsViewModelKey;
import ru.telvolin.f_notification.screen.list.NotificationListFragment;
import ru.telvolin.f_notification.screen.list.NotificationListViewModel;
import ru.telvolin.f_notification.screen.list.NotificationListViewModelKeyProvider;
import ru.telvolin.f_settings.about.AboutAppFragment;
import ru.telvolin.f_settings.about.AboutAppViewModel;
import ru.telvolin.f_settings.about.AboutAppViewModelKeyProvider;
import ru.telvolin.f_settings.account.ProfileDataFragment;
import ru.telvolin.f_settings.account.ProfileDataViewModel;
import ru.telvolin.f_settings.account.ProfileDataViewModelKeyProvider;
import ru.telvolin.f_settings.language.LanguageActivity;
import ru.telvolin.f_settings.language.LanguageViewModelKey;
import ru.telvolin.f_settings.language.LanguageViewModel;
import ru.telvolin.f_settings.main.SettingsFragment;
import ru.telvolin.f_settings.main.SettingsViewModel;
import ru.telvolin.f_settings.main.SettingsViewModelKey;
import ru.telvolin.f_splash.SplashActivity;
import ru.telvolin.f_splash.SplashViewModel;
import ru.telvolin.f_splash.SplashViewModelKey;
import ru.telvolin.f_tools.ToolsScreenFragment;
import ru.telvolin.f_tools.ToolsScreenViewModel;
import ru.telvolin.f_tools.ToolsViewModelKey;
import ru.telvolin.features.FBMNoticeService;
import ru.telvolin.features.NoticeServiceInjection;
import ru.telvolin.i_advertising.AdvertisingApi;
import ru.telvolin.i_advertising.AdvertisingRepository;
import ru.telvolin.i_advertising.AdvertisingUseCase;
import ru.telvolin.i_auth.AuthApi;
import ru.telvolin.i_auth.AuthInteractor;
import ru.telvolin.i_auth.AuthRepository;
import ru.telvolin.i_contacts.ContactsApi;
import ru.telvolin.i_contacts.ContactsListProvider;
import ru.telvolin.i_contacts.ContactsRepository;
import ru.telvolin.i_database.AppDatabase;
import ru.telvolin.i_database.api.OffLineApi;
import ru.telvolin.i_database.api.OffLineRepository;
import ru.telvolin.i_dictionary.DictionaryApi;
import ru.telvolin.i_dictionary.DictionaryInteractor;
import ru.telvolin.i_dictionary.DictionaryRepository;
import ru.telvolin.i_firebase_service.FirebaseProvider;
import ru.telvolin.i_home.response.HomeApi;
import ru.telvolin.i_home.response.HomeInteractor;
import ru.telvolin.i_home.response.HomeRepository;
import ru.telvolin.i_initialization.InitializationApi;
import ru.telvolin.i_initialization.InitializationInteractor;
import ru.telvolin.i_initialization.InitializationRepository;
import ru.telvolin.i_notification.NotificationApi;
import ru.telvolin.i_notification.NotificationInteractor;
import ru.telvolin.i_notification.NotificationNewApi;
import ru.telvolin.i_notification.NotificationRepository;
import ru.telvolin.i_settings.SettingsApi;
import ru.telvolin.i_settings.SettingsInteractor;
import ru.telvolin.i_settings.SettingsRepository;

import com.github.terrakok.cicerone.Router;

import tgio.rncryptor.RNCryptorNative;

/**
 * Holds no state of its own and serves only as a container for the builders and component
 * implementations below. builder() is its only method and the only way in.
 */
public final class DaggerAppComponent {

    /**
     * Returns a fresh builder on each call. Two application components built from separate
     * builders share nothing: each AppComponentImpl wraps its own providers in DoubleCheck, so
     * each would create its own database, HTTP clients, EventBus and Cicerone.
     */
    public static DaggerAppComponent.AppComponentBuilder builder() {
        return new DaggerAppComponent.AppComponentBuilder();
    }

    /**
     * Collects the module objects for AppComponentImpl. Only the application context module has a
     * setter. The other sixteen module fields have none, so on a first build they are always null
     * and receive default instances in buildAppComponent.
     */
    public static final class AppComponentBuilder {
        private AdvertisingModule advertisingModule;
        private SessionModule sessionModule;
        /**
         * The one input with no default. Every binding that needs an Android Context reads it
         * through ApplicationContextModule_ProvideContextFactory.provideContext: the database (id
         * 2), the app version (23), the ConnectivityManager (31), both SharedPreferences (36 and
         * 38) and SettingsViewModel.
         */
        private dagger.hilt.android.internal.modules.ApplicationContextModule contextModule;
        private AuthApiFactory authApiFactory;
        private ContactsModule contactsModule;
        private DatabaseModule databaseModule;
        private DictionaryModule dictionaryModule;
        private HomeModule homeModule;
        private InitializationApiProvider initializationApiProvider;
        private LanguageStoreModule languageStoreModule;
        private NavigationModule navigationModule;
        private NetworkModule networkModule;
        private NotificationApiFactory notificationApiFactory;
        private IdRes idRes;
        private RNCryptorProvider rncryptorProvider;
        private SettingsApiProvider settingsApiProvider;
        private UserInfoModule userInfoModule;

        private AppComponentBuilder() {
        }

        /**
         * Rejects null on the spot, because Preconditions.checkNotNull throws
         * NullPointerException, so a null context is caught here rather than at build time. A
         * second call replaces the earlier module. The method returns this so the call can chain
         * straight into buildAppComponent.
         */
        public DaggerAppComponent.AppComponentBuilder contextModule(dagger.hilt.android.internal.modules.ApplicationContextModule contextModule) {
            this.contextModule = dagger.internal.Preconditions.checkNotNull(contextModule);
            return this;
        }

        /**
         * Gives each unset module a default instance and then constructs the component with all
         * seventeen. The default checks are independent of one another, so their order does not
         * matter. If this is called twice on one builder, the second call finds the modules
         * already set and reuses those same module objects, yet the new component still builds its
         * own singletons.
         */
        public BaseService buildAppComponent() {
            if (this.advertisingModule == null) {
                this.advertisingModule = new AdvertisingModule();
            }

            if (this.sessionModule == null) {
                this.sessionModule = new SessionModule();
            }

            // Throws IllegalStateException naming ApplicationContextModule when contextModule()
            // was never called. The advertising and session defaults are stored before this check,
            // so a failed build still leaves those two fields set on the builder, and a retried
            // build reuses them.
            dagger.internal.Preconditions.checkBuilderRequirement(this.contextModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
            if (this.authApiFactory == null) {
                this.authApiFactory = new AuthApiFactory();
            }

            if (this.contactsModule == null) {
                this.contactsModule = new ContactsModule();
            }

            if (this.databaseModule == null) {
                this.databaseModule = new DatabaseModule();
            }

            if (this.dictionaryModule == null) {
                this.dictionaryModule = new DictionaryModule();
            }

            if (this.homeModule == null) {
                this.homeModule = new HomeModule();
            }

            if (this.initializationApiProvider == null) {
                this.initializationApiProvider = new InitializationApiProvider();
            }

            if (this.languageStoreModule == null) {
                this.languageStoreModule = new LanguageStoreModule();
            }

            if (this.navigationModule == null) {
                this.navigationModule = new NavigationModule();
            }

            if (this.networkModule == null) {
                this.networkModule = new NetworkModule();
            }

            if (this.notificationApiFactory == null) {
                this.notificationApiFactory = new NotificationApiFactory();
            }

            if (this.idRes == null) {
                this.idRes = new IdRes();
            }

            if (this.rncryptorProvider == null) {
                this.rncryptorProvider = new RNCryptorProvider();
            }

            if (this.settingsApiProvider == null) {
                this.settingsApiProvider = new SettingsApiProvider();
            }

            if (this.userInfoModule == null) {
                this.userInfoModule = new UserInfoModule();
            }

            // Argument order must follow the AppComponentImpl constructor's parameter list. Every
            // slot has a distinct module type, so a misplaced argument fails to compile instead of
            // silently handing one module to another module's bindings.
            return new DaggerAppComponent.AppComponentImpl(this.advertisingModule, this.sessionModule, this.contextModule, this.authApiFactory, this.contactsModule, this.databaseModule, this.dictionaryModule, this.homeModule, this.initializationApiProvider, this.languageStoreModule, this.navigationModule, this.networkModule, this.notificationApiFactory, this.idRes, this.rncryptorProvider, this.settingsApiProvider, this.userInfoModule);
        }
    }

    /**
     * Made only by ActivityRetainedComponentImpl.activityComponentBuilder, so every activity
     * component it builds is tied to that retained component and to the shared application
     * component. activity() must be called before build().
     */
    private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
        private final DaggerAppComponent.AppComponentImpl appComponent;
        private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent;
        private Activity activity;

        private ActivityComponentBuilder(DaggerAppComponent.AppComponentImpl appComponent, DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        @Override
        public DaggerAppComponent.ActivityComponentBuilder activity(Activity activity) {
            this.activity = dagger.internal.Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public BaseActivity2 build() {
            // Throws IllegalStateException when activity() was not called. Each build() constructs
            // a new ActivityComponentImpl, so building twice from one builder yields two
            // components, each with its own cached BackPressExitHelper.
            dagger.internal.Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new DaggerAppComponent.ActivityComponentImpl(this.appComponent, this.activityRetainedComponent, this.activity);
        }
    }

    /**
     * Needs no input. Each build() creates a new retained component whose
     * ActivityRetainedLifecycle is cached apart from every other retained component's lifecycle.
     */
    private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
        private final DaggerAppComponent.AppComponentImpl appComponent;

        private ActivityRetainedComponentBuilder(DaggerAppComponent.AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public BaseDialogFragment build() {
            return new DaggerAppComponent.ActivityRetainedComponentImpl(this.appComponent);
        }
    }

    /**
     * Builds one ViewModel component. Both the SavedStateHandle and the ViewModelLifecycle
     * must be set before build().
     */
    private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
        private final DaggerAppComponent.AppComponentImpl appComponent;
        private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent;
        /**
         * Holds the SavedStateHandle given to savedStateHandle(). ViewModelComponentImpl keeps it
         * under the same name and passes it to the ViewModels whose constructors take one.
         */
        private SavedStateHandle viewModelStoreOwner;
        private dagger.hilt.android.ViewModelLifecycle viewModelArgs;

        private ViewModelComponentBuilder(DaggerAppComponent.AppComponentImpl appComponent, DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
        }

        @Override
        public DaggerAppComponent.ViewModelComponentBuilder savedStateHandle(SavedStateHandle viewModelStoreOwner) {
            this.viewModelStoreOwner = dagger.internal.Preconditions.checkNotNull(viewModelStoreOwner);
            return this;
        }

        @Override
        public DaggerAppComponent.ViewModelComponentBuilder viewModelLifecycle(dagger.hilt.android.ViewModelLifecycle viewModelArgs) {
            this.viewModelArgs = dagger.internal.Preconditions.checkNotNull(viewModelArgs);
            return this;
        }

        @Override
        public BaseViewModelFragment build() {
            dagger.internal.Preconditions.checkBuilderRequirement(this.viewModelStoreOwner, SavedStateHandle.class);
            dagger.internal.Preconditions.checkBuilderRequirement(this.viewModelArgs, dagger.hilt.android.ViewModelLifecycle.class);
            // A new NavigationViewModelModule is made on every build. The router at id 1 of each
            // resulting component therefore comes from a module that no other ViewModel component
            // shares, while the TabCache behind that router is the application singleton.
            return new DaggerAppComponent.ViewModelComponentImpl(this.appComponent, this.activityRetainedComponent, new NavigationViewModelModule(), this.viewModelStoreOwner, this.viewModelArgs);
        }
    }

    /**
     * Made only by ActivityComponentImpl.fragmentComponentBuilder. It carries the application,
     * retained and activity components into each fragment component, and fragment() must be set
     * before build().
     */
    private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
        private final DaggerAppComponent.AppComponentImpl appComponent;
        private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent;
        private final DaggerAppComponent.ActivityComponentImpl activityComponent;
        private Fragment fragment;

        private FragmentComponentBuilder(DaggerAppComponent.AppComponentImpl appComponent, DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent, DaggerAppComponent.ActivityComponentImpl activityComponent) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public DaggerAppComponent.FragmentComponentBuilder fragment(Fragment fragment) {
            this.fragment = dagger.internal.Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public BaseMainScreen build() {
            // Throws IllegalStateException when fragment() was never called. Each successful build
            // returns a new FragmentComponentImpl.
            dagger.internal.Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new DaggerAppComponent.FragmentComponentImpl(
                    this.appComponent,
                    this.activityRetainedComponent,
                    this.activityComponent,
                    this.fragment
            );
        }
    }

    /**
     * Made by AppComponentImpl.serviceComponentBuilder. Services hang directly from the
     * application component, with no retained or activity level in between, so they can reach
     * application singletons only.
     */
    private static final class ServiceComponentBuilder implements dagger.hilt.android.internal.builders.ServiceComponentBuilder {
        private final DaggerAppComponent.AppComponentImpl appComponent;
        private Service service;

        private ServiceComponentBuilder(DaggerAppComponent.AppComponentImpl appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public DaggerAppComponent.ServiceComponentBuilder service(Service service) {
            this.service = dagger.internal.Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public BaseFeatureView build() {
            // Throws IllegalStateException if service() was not called first.
            dagger.internal.Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new DaggerAppComponent.ServiceComponentImpl(this.appComponent, this.service);
        }
    }

    /**
     * Fragments get field values only through the inject overloads below. Every overload except
     * the one for TabContainerFragment leaves its fragment untouched, so those fragments take what
     * they need from getHiltInternalFactoryFactory().
     */
    private static final class FragmentComponentImpl extends BaseMainScreen {
        private final DaggerAppComponent.AppComponentImpl appComponent;
        private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent;
        private final DaggerAppComponent.ActivityComponentImpl activityComponent;
        private final DaggerAppComponent.FragmentComponentImpl fragmentComponent = this;

        private FragmentComponentImpl(DaggerAppComponent.AppComponentImpl appComponent, DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent, DaggerAppComponent.ActivityComponentImpl activityComponent, Fragment fragmentParam) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activityComponent = activityComponent;
        }

        /**
         * Forwards to the activity component that built this fragment component, so a fragment
         * resolves ViewModels with the same key set and the same retained component as its
         * activity. Each call still yields a new factory, because the activity side builds a fresh
         * key set and a fresh ViewModelComponentBuilder every time.
         */
        @Override
        public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return this.activityComponent.getHiltInternalFactoryFactory();
        }

        @Override
        public void injectFragment(ToolsScreenFragment fragment) {
        }

        @Override
        public void inject(MainScreenFragment fragment) {
        }

        @Override
        public void injectFragment(SettingsFragment fragment) {
        }

        @Override
        public void inject(AdvertisingFragment fragment) {
        }

        @Override
        public void inject(AdvertisingFragmentForDriver fragment) {
        }

        @Override
        public void inject(LoyaltyFragment fragment) {
        }

        @Override
        public void injectCountryListFragment(CountryListFragment fragment) {
        }

        @Override
        public void inject(AboutAppFragment fragment) {
        }

        @Override
        public void injectFragment(AuthForDriverFragment fragment) {
        }

        @Override
        public void inject(NotificationListFragment fragment) {
        }

        @Override
        public void injectFragment(DriverRegisterFragment fragment) {
        }

        @Override
        public void inject(ProfileDataFragment fragment) {
        }

        @Override
        public void inject(QRModalFragment fragment) {
        }

        @Override
        public void inject(VeldaTraFragment fragment) {
        }

        @Override
        public void inject(DataLoadingFragment fragment) {
        }

        @Override
        public void injectFragment(LanguageSelectionFragment fragment) {
        }

        @Override
        public void injectSocialFragment(SocialFragment fragment) {
        }

        @Override
        public void injectModalFragment(ModalFragment fragment) {
        }

        /**
         * Passes the application TabCache through setRouter. tabCache is cached by DoubleCheck, so
         * TabContainerFragment, MainActivity, MainViewModel, TabContainerViewModel and every
         * ViewModel-level router all work over one TabCache instance per application component.
         */
        private TabContainerFragment injectTabContainerFragment(TabContainerFragment instance) {
            TabContainerFragmentFieldInjector.setRouter(instance, (TabCache) this.appComponent.tabCache.get());
            return instance;
        }

        @Override
        public void inject(TabContainerFragment fragment) {
            injectTabContainerFragment(fragment);
        }

        @Override
        public void injectFragment(AuthForClientsAndPartnersFragment fragment) {
        }

        @Override
        public void inject(NotificationDetailsFragment fragment) {
        }

        @Override
        public void inject(ContactsFragment fragment) {
        }

        @Override
        public void inject(SmsConfirmationFragment fragment) {
        }
    }

    /**
     * Per-activity level. It owns the cached BackPressExitHelper, injects the five activity types
     * it declares and creates fragment components. It also hands Hilt a ViewModel factory built
     * from the key set and a ViewModelComponentBuilder.
     */
    private static final class ActivityComponentImpl extends BaseActivity2 {
        private final DaggerAppComponent.AppComponentImpl appComponent;
        private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent;
        private final DaggerAppComponent.ActivityComponentImpl activityComponent = this;
        /**
         * Read lazily by ActivitySwitchingProvider case 0, which constructs BackPressExitHelper
         * from it. The constructor assigns it before initializeActivityBindings runs.
         */
        private final Activity activity;
        /**
         * Cached by DoubleCheck. MainActivity and AuthActivity injected through one component
         * would therefore get the same helper, while each other activity component builds its own.
         */
        private javax.inject.Provider<BackPressExitHelper> backPressExitHelper;

        private ActivityComponentImpl(DaggerAppComponent.AppComponentImpl appComponent, DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent, Activity activityParam) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.activity = activityParam;
            this.initializeActivityBindings(activityParam);
        }

        private void initializeActivityBindings(Activity activityParam) {
            this.backPressExitHelper = dagger.internal.DoubleCheck.provider(
                    new DaggerAppComponent.ActivityComponentImpl.ActivitySwitchingProvider(
                            this.appComponent,
                            this.activityRetainedComponent,
                            this.activityComponent,
                            0
                    )
            );
        }

        @Override
        public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Creates a new key set and a new ViewModelComponentBuilder on every call. The builder
            // receives the application and retained components but not this activity component.
            // ViewModels can therefore depend on application and retained bindings only, never on
            // the activity or its BackPressExitHelper.
            return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(this.getViewModelKeys(), new DaggerAppComponent.ViewModelComponentBuilder(this.appComponent, this.activityRetainedComponent));
        }

        @Override
        public void inject(MainActivity activity) {
            this.injectMainActivity(activity);
        }

        /**
         * MainActivity gets three values: the NavigatorHolder, the shared TabCache through
         * setRouter, and this component's BackPressExitHelper through setUiFactory. The
         * backPressExitHelper.get() call may be what first builds the helper, and that in turn
         * builds the application router (id 42) if nothing has built it yet.
         */
        private MainActivity injectMainActivity(MainActivity instance) {
            BaseActivityHelper.injectDependency(instance, (com.github.terrakok.cicerone.NavigatorHolder) this.appComponent.navigatorHolder.get());
            MainActivityFieldInjector.setRouter(
                    instance,
                    (TabCache) this.appComponent.tabCache.get()
            );
            MainActivityFieldInjector.setUiFactory(
                    instance,
                    this.backPressExitHelper.get()
            );
            return instance;
        }

        @Override
        public void injectAuthActivity(AuthActivity activity) {
            this.injectAuthActivity2(activity);
        }

        /**
         * AuthActivity receives the NavigatorHolder and, through bindNavigator, the
         * BackPressExitHelper. Unlike MainActivity, it is given no TabCache.
         */
        private AuthActivity injectAuthActivity2(AuthActivity instance) {
            BaseActivityHelper.injectDependency(instance, (com.github.terrakok.cicerone.NavigatorHolder) this.appComponent.navigatorHolder.get());
            AuthActivityNavigatorBinder.bindNavigator(
                    instance,
                    this.backPressExitHelper.get()
            );
            return instance;
        }

        @Override
        public void injectActivity(LanguageActivity activity) {
            this.injectLanguageActivity(activity);
        }

        /**
         * LanguageActivity, SplashActivity and InitializationActivity get only the
         * NavigatorHolder. It comes from the same cached Cicerone (id 41) as the application
         * router, which is the router their ViewModels (ids 14, 26 and 12) receive.
         */
        private LanguageActivity injectLanguageActivity(LanguageActivity instance) {
            BaseActivityHelper.injectDependency(instance, (com.github.terrakok.cicerone.NavigatorHolder) this.appComponent.navigatorHolder.get());
            return instance;
        }

        @Override
        public void injectActivity(SplashActivity activity) {
            this.injectSplashActivity(activity);
        }

        private SplashActivity injectSplashActivity(SplashActivity instance) {
            BaseActivityHelper.injectDependency(instance, (com.github.terrakok.cicerone.NavigatorHolder) this.appComponent.navigatorHolder.get());
            return instance;
        }

        @Override
        public void inject(InitializationActivity activity) {
            this.injectInitializationActivity(activity);
        }

        private InitializationActivity injectInitializationActivity(InitializationActivity instance) {
            BaseActivityHelper.injectDependency(instance, (com.github.terrakok.cicerone.NavigatorHolder) this.appComponent.navigatorHolder.get());
            return instance;
        }

        @Override
        public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
            // Fragment components hang from this activity component. A fragment's
            // getHiltInternalFactoryFactory() therefore comes from the activity component that built it.
            return new DaggerAppComponent.FragmentComponentBuilder(this.appComponent, this.activityRetainedComponent, this.activityComponent);
        }

        /**
         * These 28 keys must stay in step with the 28 entries of
         * ViewModelComponentImpl.getHiltViewModelMap. Adding a ViewModel takes a key here, a
         * provider field, an id in initializeViewModelBindings, a switch case and a map entry. The
         * count passed to SetBuilder.newSetBuilder matches the number of entries.
         */
        public Set<String> getViewModelKeys() {
            // Hilt looks a ViewModel up by its class name, first in this set and then in
            // getHiltViewModelMap. Each key method here must therefore return exactly the string
            // used as that ViewModel's literal key in the map. The 28 passed to newSetBuilder is
            // the expected size of the set.
            return dagger.internal.SetBuilder.<String>newSetBuilder(28)
                    .add(AboutAppViewModelKeyProvider.getViewModelKey())
                    .add(AdvertisingViewModelForDriverKey.key())
                    .add(AdvertisingViewModelKey.key())
                    .add(ClientViewModelKey.viewModelKey())
                    .add(DriverViewModelKey.viewModelKey())
                    .add(AuthViewModelLookup.getLookupName())
                    .add(ContactsViewModelKey.viewModelKey())
                    .add(CountryListViewModelProvider.provideViewModelClassName())
                    .add(VeldaTraViewModelKey.provideKey())
                    .add(DataLoadingViewModelKey.provideKey())
                    .add(RegisterViewModelKey.viewModelKey())
                    .add(InitializationViewModelKey.provideKey())
                    .add(LanguageSelectionViewModelKey.viewModelKey())
                    .add(LanguageViewModelKey.getKey())
                    .add(LoyaltyViewModelKey.provideKey())
                    .add(MainScreenViewModelKey.viewModelKey())
                    .add(MainViewModelKey.getKey())
                    .add(ModalViewModelLookup.getLookupName())
                    .add(NotificationDetailsViewModelKey.getKey())
                    .add(NotificationListViewModelKeyProvider.getViewModelKey())
                    .add(ProfileDataViewModelKeyProvider.getViewModelKey())
                    .add(QrModalViewModelKey.viewModelKey())
                    .add(SettingsViewModelKey.getKey())
                    .add(SmsViewModelKey.viewModelKey())
                    .add(SocialViewModelLookup.getLookupName())
                    .add(SplashViewModelKey.getKey())
                    .add(TabContainerViewModelKey.getKey())
                    .add(ToolsViewModelKey.getKey())
                    .build();
        }

        /**
         * Only id 0 exists at this level, and any other id throws AssertionError carrying the id.
         * Case 0 reads the activity from activityComponent and the router from appComponent.
         */
        private static final class ActivitySwitchingProvider<T> implements javax.inject.Provider<T> {
            private final DaggerAppComponent.AppComponentImpl appComponent;
            private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent;
            private final DaggerAppComponent.ActivityComponentImpl activityComponent;
            private final int id;

            ActivitySwitchingProvider(DaggerAppComponent.AppComponentImpl appComponent, DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent, DaggerAppComponent.ActivityComponentImpl activityComponent, int id) {
                this.appComponent = appComponent;
                this.activityRetainedComponent = activityRetainedComponent;
                this.activityComponent = activityComponent;
                this.id = id;
            }

            @Override
            public T get() {
                if (this.id == 0) {
                    // The helper receives the application router (id 42) rather than a
                    // ViewModel-level router over TabCache. The Cicerone behind that router also
                    // produced the NavigatorHolder injected into every activity here.
                    return (T) new BackPressExitHelper(activityComponent.activity, (Router) this.appComponent.router.get());
                } else {
                    throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * Per-ViewModel-component level. It holds one SavedStateHandle, a lazily built local router
     * and one provider per ViewModel, and exposes the ViewModel providers to Hilt through
     * getHiltViewModelMap. Switch cases read application singletons through appComponent, and they
     * read the local router and the SavedStateHandle through viewModelComponent.
     */
    private static final class ViewModelComponentImpl extends BaseViewModelFragment {
        private final DaggerAppComponent.AppComponentImpl appComponent;
        private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent;
        private final DaggerAppComponent.ViewModelComponentImpl viewModelComponent = this;
        /**
         * Read only by case 1, which is the only path that builds the local router.
         */
        private final NavigationViewModelModule navigationViewModelModule;
        /**
         * The same SavedStateHandle goes to every ViewModel that takes one: cases 8 to 12, 14, 17,
         * 19 to 21, 24 and 27.
         */
        private final SavedStateHandle viewModelStoreOwner;
        /**
         * Cached by DoubleCheck per component. ViewModels built from one ViewModel component that
         * ask for the local router share it, while another component builds its own.
         */
        private javax.inject.Provider<Router> router;
        private javax.inject.Provider<AboutAppViewModel> aboutAppViewModel;
        private javax.inject.Provider<AdvertisingViewModelForDriver> advertisingViewModelForDriver;
        private javax.inject.Provider<AdvertisingViewModel> advertisingViewModel;
        private javax.inject.Provider<AuthForClientsAndPartnersViewModel> authForClientsAndPartnersViewModel;
        private javax.inject.Provider<AuthForDriverViewModel> authForDriverViewModel;
        private javax.inject.Provider<AuthViewModel> authViewModel;
        private javax.inject.Provider<ContactsViewModel> contactsViewModel;
        private javax.inject.Provider<CountryListViewModel> countryListViewModel;
        private javax.inject.Provider<VeldaTraViewModel> veldaTraViewModel;
        private javax.inject.Provider<DataLoadingViewModel> dataLoadingViewModel;
        private javax.inject.Provider<DriverRegisterViewModel> driverRegisterViewModel;
        private javax.inject.Provider<InitializationViewModel> initializationViewModel;
        private javax.inject.Provider<LanguageSelectionViewModel> languageSelectionViewModel;
        private javax.inject.Provider<LanguageViewModel> languageViewModel;
        private javax.inject.Provider<LoyaltyViewModel> loyaltyViewModel;
        private javax.inject.Provider<MainScreenViewModel> mainScreenViewModel;
        private javax.inject.Provider<MainViewModel> mainViewModel;
        private javax.inject.Provider<ModalViewModel> modalViewModel;
        private javax.inject.Provider<NotificationDetailsViewModel> notificationDetailsViewModel;
        private javax.inject.Provider<NotificationListViewModel> notificationListViewModel;
        private javax.inject.Provider<ProfileDataViewModel> profileDataViewModel;
        private javax.inject.Provider<QRModalViewModel> qrModalViewModel;
        private javax.inject.Provider<SettingsViewModel> settingsViewModel;
        private javax.inject.Provider<SmsConfirmationViewModel> smsConfirmationViewModel;
        private javax.inject.Provider<SocialViewModel> socialViewModel;
        private javax.inject.Provider<SplashViewModel> splashViewModel;
        private javax.inject.Provider<TabContainerViewModel> tabContainerViewModel;
        private javax.inject.Provider<ToolsScreenViewModel> toolsScreenViewModel;

        private ViewModelComponentImpl(DaggerAppComponent.AppComponentImpl appComponent, DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent, NavigationViewModelModule navigationViewModelModuleParam, SavedStateHandle viewModelStoreOwnerParam, dagger.hilt.android.ViewModelLifecycle viewModelArgsParam) {
            this.appComponent = appComponent;
            this.activityRetainedComponent = activityRetainedComponent;
            this.navigationViewModelModule = navigationViewModelModuleParam;
            this.viewModelStoreOwner = viewModelStoreOwnerParam;
            this.initializeViewModelBindings(navigationViewModelModuleParam, viewModelStoreOwnerParam, viewModelArgsParam);
        }

        /**
         * Not cached: each call builds a new AdvertisingUseCase over a new AdvertisingRepository.
         * ModalViewModel (case 18) is the only caller, so each ModalViewModel owns its own pair,
         * while the AdvertisingApi and PrefsStore inside are application singletons.
         */
        private AdvertisingUseCase createAdvertisingInteractor() {
            return new AdvertisingUseCase(
                    createAdvertisingRepository()
            );
        }

        /**
         * AdvertisingApi (id 72) is created from the main Retrofit (id 28), the one built with
         * apiUrl.
         */
        private AdvertisingRepository createAdvertisingRepository() {
            return new AdvertisingRepository(
                    (AdvertisingApi) appComponent.advertisingApi.get(),
                    (PrefsStore) appComponent.prefsStore.get()
            );
        }

        /**
         * Follows the same uncached pattern as the advertising pair. ContactsViewModel (case 7) is
         * the only caller, so each ContactsViewModel gets a fresh ContactsListProvider and a fresh
         * ContactsRepository.
         */
        private ContactsListProvider createContactsInteractor(){
            return new ContactsListProvider(
                    createContactsRepository()
            );
        }

        /**
         * Unlike the advertising repository, it also takes the shared Gson (id 39). Its
         * ContactsApi (id 55) is built on the main Retrofit, as AdvertisingApi is.
         */
        private ContactsRepository createContactsRepository(){
            return new ContactsRepository(
                    (ContactsApi) appComponent.contactsApi.get(),
                    (PrefsStore) appComponent.prefsStore.get(),
                    (Gson) appComponent.gson.get()
            );
        }

        /**
         * router (id 1) is the only entry wrapped in DoubleCheck.provider here. The ViewModel providers are
         * used bare, so every get() on them runs the switch and constructs a new ViewModel. Ids
         * are matched to fields by hand: aboutAppViewModel is 0 and router is 1, so the ViewModel
         * ids run 0 and 2 through 28.
         */
        private void initializeViewModelBindings(NavigationViewModelModule navigationViewModelModuleParam, SavedStateHandle viewModelStoreOwnerParam, dagger.hilt.android.ViewModelLifecycle viewModelArgsParam) {
            // The order of these assignments has no effect. No provider is read before the
            // constructor returns, and each field's id, not its position, decides what get()
            // builds.
            this.router = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 1));
            this.aboutAppViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 0);
            this.advertisingViewModelForDriver = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 2);
            this.advertisingViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 3);
            this.authForClientsAndPartnersViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 4);
            this.authForDriverViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 5);
            this.authViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 6);
            this.contactsViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 7);
            this.countryListViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 8);
            this.veldaTraViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 9);
            this.dataLoadingViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 10);
            this.driverRegisterViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 11);
            this.initializationViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 12);
            this.languageSelectionViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 13);
            this.languageViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 14);
            this.loyaltyViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 15);
            this.mainScreenViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 16);
            this.mainViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 17);
            this.modalViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 18);
            this.notificationDetailsViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 19);
            this.notificationListViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 20);
            this.profileDataViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 21);
            this.qrModalViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 22);
            this.settingsViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 23);
            this.smsConfirmationViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 24);
            this.socialViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 25);
            this.splashViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 26);
            this.tabContainerViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 27);
            this.toolsScreenViewModel = new DaggerAppComponent.ViewModelComponentImpl.ViewModelSwitchingProvider(this.appComponent, this.activityRetainedComponent, this.viewModelComponent, 28);
        }

        @Override
        public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // Keyed by fully qualified class name written as a string literal. Moving or renaming
            // a ViewModel class means changing its key here as well. The raw (javax.inject.Provider) casts let
            // the typed providers fit the ViewModel-typed map. The 28 given to MapBuilder.newMapBuilder equals the
            // number of entries.
            return dagger.internal.MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(28).put("ru.telvolin.f_settings.about.AboutAppViewModel", (javax.inject.Provider) this.aboutAppViewModel)
                    .put("ru.telvolin.f_advertising.advertising.AdvertisingViewModelForDriver", (javax.inject.Provider) this.advertisingViewModelForDriver)
                    .put("ru.telvolin.f_advertising.advertising.AdvertisingViewModel", (javax.inject.Provider) this.advertisingViewModel)
                    .put("ru.telvolin.f_auth.screen.client.AuthForClientsAndPartnersViewModel", (javax.inject.Provider) this.authForClientsAndPartnersViewModel)
                    .put("ru.telvolin.f_auth.screen.driver.AuthForDriverViewModel", (javax.inject.Provider) this.authForDriverViewModel)
                    .put("ru.telvolin.f_auth.container.AuthViewModel", (javax.inject.Provider) this.authViewModel)
                    .put("ru.telvolin.f_contacts.ContactsViewModel", (javax.inject.Provider) this.contactsViewModel)
                    .put("ru.telvolin.cf_countries.CountryListViewModel", (javax.inject.Provider) this.countryListViewModel)
                    .put("ru.telvolin.f_initialization.error.VeldaTraViewModel", (javax.inject.Provider) this.veldaTraViewModel)
                    .put("ru.telvolin.f_initialization.loading.DataLoadingViewModel", (javax.inject.Provider) this.dataLoadingViewModel)
                    .put("ru.telvolin.f_auth.screen.register.DriverRegisterViewModel", (javax.inject.Provider) this.driverRegisterViewModel)
                    .put("ru.telvolin.f_initialization.container.InitializationViewModel", (javax.inject.Provider) this.initializationViewModel)
                    .put("ru.telvolin.f_auth.screen.language.LanguageSelectionViewModel", (javax.inject.Provider) this.languageSelectionViewModel)
                    .put("ru.telvolin.f_settings.language.LanguageViewModel", (javax.inject.Provider) this.languageViewModel)
                    .put("ru.telvolin.f_loyalty.LoyaltyViewModel", (javax.inject.Provider) this.loyaltyViewModel)
                    .put("ru.telvolin.f_home.MainScreenViewModel", (javax.inject.Provider) this.mainScreenViewModel)
                    .put("ru.telvolin.f_main.container.MainViewModel", (javax.inject.Provider) this.mainViewModel)
                    .put("ru.telvolin.f_advertising.modalMTS.ModalViewModel", (javax.inject.Provider) this.modalViewModel)
                    .put("ru.telvolin.f_notification.screen.detail.NotificationDetailsViewModel", (javax.inject.Provider) this.notificationDetailsViewModel)
                    .put("ru.telvolin.f_notification.screen.list.NotificationListViewModel", (javax.inject.Provider) this.notificationListViewModel)
                    .put("ru.telvolin.f_settings.account.ProfileDataViewModel", (javax.inject.Provider) this.profileDataViewModel)
                    .put("ru.telvolin.f_home.QRModalViewModel", (javax.inject.Provider) this.qrModalViewModel)
                    .put("ru.telvolin.f_settings.main.SettingsViewModel", (javax.inject.Provider) this.settingsViewModel)
                    .put("ru.telvolin.f_auth.screen.sms.SmsConfirmationViewModel", (javax.inject.Provider) this.smsConfirmationViewModel)
                    .put("ru.telvolin.f_advertising.social.SocialViewModel", (javax.inject.Provider) this.socialViewModel)
                    .put("ru.telvolin.f_splash.SplashViewModel", (javax.inject.Provider) this.splashViewModel)
                    .put("ru.telvolin.f_main.tab.TabContainerViewModel", (javax.inject.Provider) this.tabContainerViewModel)
                    .put("ru.telvolin.f_tools.ToolsScreenViewModel", (javax.inject.Provider) this.toolsScreenViewModel)
                    .build();
        }

        /**
         * One class serves ids 0 to 28 at this level, and the id picks the constructor call. The
         * (T) casts are unchecked, so a field paired with the wrong id still compiles and fails
         * only with ClassCastException where the result is used as its declared type.
         */
        private static final class ViewModelSwitchingProvider<T> implements javax.inject.Provider<T> {
            private final DaggerAppComponent.AppComponentImpl appComponent;
            private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent;
            private final DaggerAppComponent.ViewModelComponentImpl viewModelComponent;
            private final int id;

            ViewModelSwitchingProvider(DaggerAppComponent.AppComponentImpl appComponent, DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent, DaggerAppComponent.ViewModelComponentImpl viewModelComponent, int id) {
                this.appComponent = appComponent;
                this.activityRetainedComponent = activityRetainedComponent;
                this.viewModelComponent = viewModelComponent;
                this.id = id;
            }

            @Override
            public T get() {
                switch(this.id) {
                    case 0:
                        // Two routers exist, both typed Router. Cases 0, 2, 3, 7, 15, 16, 19, 20, 21,
                        // 25 and 28 read viewModelComponent.router, which is built from TabCache.
                        // The others read appComponent.router, which is built from cicerone.
                        // Picking the wrong one still compiles.
                        return (T) new AboutAppViewModel((Router) this.viewModelComponent.router.get(), (AppVersionProvider) this.appComponent.appVersionProvider.get());
                    case 1:
                        // Per-component router, built from this component's
                        // NavigationViewModelModule and the application TabCache. It is the one
                        // binding in this switch with no entry in getHiltViewModelMap.
                        return (T) ViewModelRouterProvider.provide(this.viewModelComponent.navigationViewModelModule, (TabCache) this.appComponent.tabCache.get());
                    case 2:
                        return (T) new AdvertisingViewModelForDriver((Router) this.viewModelComponent.router.get());
                    case 3:
                        return (T) new AdvertisingViewModel((Router) this.viewModelComponent.router.get());
                    // AuthInteractor (id 44) rests on AuthRepository and AuthApi, and AuthApi is
                    // built on the session Retrofit (id 47). The first auth ViewModel created may
                    // therefore build the session network stack, SessionStorage and UserSession
                    // along with it.
                    case 4:
                        return (T) new AuthForClientsAndPartnersViewModel((Router) this.appComponent.router.get(), (AuthInteractor) this.appComponent.authInteractor.get(), (EventBus) this.appComponent.eventBus.get());
                    // Adds DictionaryInteractor (id 52) to the auth bindings. Its DictionaryApi
                    // (id 54) also comes from the session Retrofit, and it reads the shared
                    // LanguageStore.
                    case 5:
                        return (T) new AuthForDriverViewModel((Router) this.appComponent.router.get(), (DictionaryInteractor) this.appComponent.dictionaryInteractor.get(), (AuthInteractor) this.appComponent.authInteractor.get(), (EventBus) this.appComponent.eventBus.get());
                    case 6:
                        return (T) new AuthViewModel((Router) this.appComponent.router.get(), (EventBus) this.appComponent.eventBus.get());
                    // The only ViewModel case that takes a DAO directly. It reads companyTypeDao
                    // (id 17), whose first get() builds AppDatabase (id 2).
                    case 7:
                        return (T) new ContactsViewModel(
                                (Router) this.viewModelComponent.router.get(),
                                this.viewModelComponent.createContactsInteractor(),
                                (CompanyTypeDao) this.appComponent.companyTypeDao.get()
                        );
                    // CountryListViewModel needs no network or database binding, only the
                    // application router, the EventBus and the SavedStateHandle.
                    case 8:
                        return (T) new CountryListViewModel((Router) this.appComponent.router.get(), (EventBus) this.appComponent.eventBus.get(), this.viewModelComponent.viewModelStoreOwner);
                    case 9:
                        // VeldaTraViewModel takes the ConnectivityManager directly.
                        // ConnectivityInterceptor reads the same provider (case 30).
                        return (T) new VeldaTraViewModel((Router) this.appComponent.router.get(), (ConnectivityManager) this.appComponent.connectivityManager.get(), this.viewModelComponent.viewModelStoreOwner);
                    // InitializationInteractor (id 56) has the widest chain here. Its first get()
                    // builds InitializationRepository, NotificationRepository and
                    // OffLineRepository, which between them pull in the main and session Retrofit
                    // instances, CryptoService and AppDatabase.
                    case 10:
                        return (T) new DataLoadingViewModel((Router) this.appComponent.router.get(), (InitializationInteractor) this.appComponent.initializationInteractor.get(), (PrefsStore) this.appComponent.prefsStore.get(), (EventBus) this.appComponent.eventBus.get(), this.viewModelComponent.viewModelStoreOwner);
                    case 11:
                        return (T) new DriverRegisterViewModel((Router) this.appComponent.router.get(), (DictionaryInteractor) this.appComponent.dictionaryInteractor.get(), (AuthInteractor) this.appComponent.authInteractor.get(), (EventBus) this.appComponent.eventBus.get(), this.viewModelComponent.viewModelStoreOwner);
                    case 12:
                        return (T) new InitializationViewModel((Router) this.appComponent.router.get(), this.viewModelComponent.viewModelStoreOwner);
                    case 13:
                        return (T) new LanguageSelectionViewModel((Router) this.appComponent.router.get(), (LanguageStore) this.appComponent.languageStore.get(), (DictionaryInteractor) this.appComponent.dictionaryInteractor.get());
                    // EventBus comes before the router here, unlike the other cases that take
                    // both. The two types differ, so a reordered call would not compile.
                    case 14:
                        return (T) new LanguageViewModel((EventBus) this.appComponent.eventBus.get(), (Router) this.appComponent.router.get(), this.viewModelComponent.viewModelStoreOwner);
                    case 15:
                        return (T) new LoyaltyViewModel((Router) this.viewModelComponent.router.get(), (PrefsStore) this.appComponent.prefsStore.get());
                    // HomeInteractor (id 64) is the only way to reach homeRetrofit (id 67), which
                    // is built on okHttpClientAlt with BearerAuthInterceptor and docsUrl. Creating
                    // MainScreenViewModel may therefore build that second client.
                    case 16:
                        return (T) new MainScreenViewModel((Router) this.viewModelComponent.router.get(),
                                (PrefsStore) this.appComponent.prefsStore.get(),
                                (EventBus) this.appComponent.eventBus.get(),
                                (HomeInteractor) this.appComponent.homeInteractor.get()
                        );
                    // MainViewModel takes no router of either kind. It receives the TabCache
                    // directly, the same instance that backs every ViewModel-level router.
                    case 17:
                        return (T) new MainViewModel((PrefsStore) this.appComponent.prefsStore.get(),
                                (TabCache) this.appComponent.tabCache.get(),
                                (EventBus) this.appComponent.eventBus.get(),
                                (NotificationInteractor) this.appComponent.notificationInteractor.get(),
                                this.viewModelComponent.viewModelStoreOwner);
                    case 18:
                        return (T) new ModalViewModel((Router) this.appComponent.router.get(),
                                (PrefsStore) this.appComponent.prefsStore.get(),
                                this.viewModelComponent.createAdvertisingInteractor()
                        );
                    // NotificationInteractor (id 71) and the NotificationRepository under it are
                    // application singletons. The details ViewModel and the list ViewModel (case
                    // 20) therefore share one repository, even though each ViewModel object is
                    // new.
                    case 19:
                        return (T) new NotificationDetailsViewModel((NotificationInteractor) this.appComponent.notificationInteractor.get(), (Router) this.viewModelComponent.router.get(), (SessionStorage) this.appComponent.sessionStorage.get(), (EventBus) this.appComponent.eventBus.get(), this.viewModelComponent.viewModelStoreOwner);
                    case 20:
                        return (T) new NotificationListViewModel((NotificationInteractor) this.appComponent.notificationInteractor.get(), (Router) this.viewModelComponent.router.get(), (SessionStorage) this.appComponent.sessionStorage.get(), this.viewModelComponent.viewModelStoreOwner);
                    case 21:
                        return (T) new ProfileDataViewModel((Router) this.viewModelComponent.router.get(),
                                (Router) this.appComponent.router.get(),
                                (DictionaryInteractor) this.appComponent.dictionaryInteractor.get(),
                                (SettingsInteractor) this.appComponent.settingsInteractor.get(),
                                (EventBus) this.appComponent.eventBus.get(),
                                (SessionStorage) this.appComponent.sessionStorage.get(),
                                (PrefsStore) this.appComponent.prefsStore.get(),
                                this.viewModelComponent.viewModelStoreOwner
                        );
                    // Depends only on PrefsStore, so building it can force SharedPreferences (id
                    // 36) but no network or database binding.
                    case 22:
                        return (T) new QRModalViewModel((PrefsStore) this.appComponent.prefsStore.get());
                    case 23:
                        // SettingsViewModel takes the application router before the ViewModel
                        // router, the reverse of ProfileDataViewModel. Its context comes straight
                        // from contextModule through provideContext, not from a provider field.
                        return (T) new SettingsViewModel(
                                dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponent.contextModule),
                                (Router) this.appComponent.router.get(),
                                (Router) this.viewModelComponent.router.get(),
                                (SettingsInteractor) this.appComponent.settingsInteractor.get(),
                                (LanguageStore) this.appComponent.languageStore.get(),
                                (PrefsStore) this.appComponent.prefsStore.get(),
                                (SessionStorage) this.appComponent.sessionStorage.get(),
                                (EventBus) this.appComponent.eventBus.get()
                        );
                    case 24:
                        return (T) new SmsConfirmationViewModel((Router) this.appComponent.router.get(), (AuthInteractor) this.appComponent.authInteractor.get(), (EventBus) this.appComponent.eventBus.get(), this.viewModelComponent.viewModelStoreOwner);
                    case 25:
                        return (T) new SocialViewModel((Router) this.viewModelComponent.router.get());
                    // SplashViewModel also takes InitializationInteractor. Whichever of it and
                    // DataLoadingViewModel (case 10) is created first pays for building that
                    // singleton chain, and the other gets the cached instance.
                    case 26:
                        return (T) new SplashViewModel((Router) this.appComponent.router.get(), (PrefsStore) this.appComponent.prefsStore.get(), (InitializationInteractor) this.appComponent.initializationInteractor.get());
                    // Takes TabCache, EventBus and the SavedStateHandle but no router, like
                    // MainViewModel.
                    case 27:
                        return (T) new TabContainerViewModel((TabCache) this.appComponent.tabCache.get(), (EventBus) this.appComponent.eventBus.get(), this.viewModelComponent.viewModelStoreOwner);
                    case 28:
                        return (T) new ToolsScreenViewModel((Router) this.viewModelComponent.router.get(), (PrefsStore) this.appComponent.prefsStore.get());
                    // Any id outside 0 to 28 throws AssertionError with the id as its message. A
                    // new field given an id without a case therefore fails only when its get() is
                    // first called, not when the component is created.
                    default:
                        throw new AssertionError(this.id);
                }
            }
        }
    }

    /**
     * Has no bindings of its own and only copies an application singleton into the one service
     * type it declares. Each service component reads the application component's shared instances.
     */
    private static final class ServiceComponentImpl extends BaseFeatureView {
        private final DaggerAppComponent.AppComponentImpl appComponent;
        private final DaggerAppComponent.ServiceComponentImpl serviceComponent = this;

        private ServiceComponentImpl(DaggerAppComponent.AppComponentImpl appComponent, Service serviceParam) {
            this.appComponent = appComponent;
        }

        /**
         * Gives FBMNoticeService the cached InitializationRepository (id 57). Its first get()
         * builds InitializationApi on the session Retrofit, and with it the main OkHttp client,
         * SessionStorage, UserSession, AppDatabase and the Cicerone router. It also builds the
         * ServicePoint, ObjectServiceType and CompanyType DAOs.
         */
        private FBMNoticeService injectFbmNoticeService(FBMNoticeService instance) {
            NoticeServiceInjection.injectRepository(instance, (InitializationRepository) this.appComponent.initializationRepository.get());
            return instance;
        }

        @Override
        public void inject(FBMNoticeService service) {
            this.injectFbmNoticeService(service);
        }
    }

    /**
     * The level between the application and activity components. Its single binding is the
     * ActivityRetainedLifecycle. Each activity component built from it, along with the ViewModel
     * components those activities create, holds it as activityRetainedComponent.
     */
    private static final class ActivityRetainedComponentImpl extends BaseDialogFragment {
        private final DaggerAppComponent.AppComponentImpl appComponent;
        private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent = this;
        private javax.inject.Provider<dagger.hilt.android.ActivityRetainedLifecycle> activityRetainedHandle;

        private ActivityRetainedComponentImpl(DaggerAppComponent.AppComponentImpl appComponent) {
            this.appComponent = appComponent;
            this.initializeActivityRetainedBindings();
        }

        private void initializeActivityRetainedBindings() {
            // The single binding at this level, id 0, wrapped in DoubleCheck.provider.
            this.activityRetainedHandle = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.ActivityRetainedComponentImpl.ActivityRetainedSwitchingProvider(this.appComponent, this.activityRetainedComponent, 0));
        }

        @Override
        public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            // Reads the provider on every call. Whatever DoubleCheck.provider returns for repeated calls
            // applies here.
            return this.activityRetainedHandle.get();
        }

        /**
         * Returns a new builder on each call, all bound to this retained component, so every
         * activity component built here shares the one cached lifecycle.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
            return new DaggerAppComponent.ActivityComponentBuilder(this.appComponent, this.activityRetainedComponent);
        }

        /**
         * Accepts only id 0, and any other id throws AssertionError before anything is built. Case
         * 0 calls Hilt's static provideActivityRetainedLifecycle, which takes no argument.
         */
        private static final class ActivityRetainedSwitchingProvider<T> implements javax.inject.Provider<T> {
            private final DaggerAppComponent.AppComponentImpl appComponent;
            private final DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent;
            private final int id;

            ActivityRetainedSwitchingProvider(DaggerAppComponent.AppComponentImpl appComponent, DaggerAppComponent.ActivityRetainedComponentImpl activityRetainedComponent, int id) {
                this.appComponent = appComponent;
                this.activityRetainedComponent = activityRetainedComponent;
                this.id = id;
            }

            @Override
            public T get() {
                if (this.id != 0) {
                    throw new AssertionError(this.id);
                }
                return (T) dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
            }
        }
    }

    /**
     * Application-wide bindings. Every provider field is created in initializeAppBindings and
     * wrapped in DoubleCheck.provider. Each one reads its dependencies from this component's fields only when
     * get() is called.
     */
    private static final class AppComponentImpl extends BaseService {
        private final DaggerAppComponent.AppComponentImpl appComponent = this;
        /**
         * Module objects from the builder. The switching provider passes the matching module as
         * the first argument of each provide call. networkModule, for instance, goes to every URL,
         * Retrofit, OkHttp client, Gson and ConnectivityManager binding (ids 20, 22, 28, 29, 31,
         * 39, 47, 48, 67, 68 and 70).
         */
        private final AdvertisingModule advertisingModule;
        private final SessionModule sessionModule;
        private final dagger.hilt.android.internal.modules.ApplicationContextModule contextModule;
        private final AuthApiFactory authApiFactory;
        private final ContactsModule contactsModule;
        private final DatabaseModule databaseModule;
        private final DictionaryModule dictionaryModule;
        private final HomeModule homeModule;
        private final InitializationApiProvider initializationApiProvider;
        private final LanguageStoreModule languageStoreModule;
        private final NavigationModule navigationModule;
        private final NetworkModule networkModule;
        private final NotificationApiFactory notificationApiFactory;
        /**
         * Read only by case 27, where LayoutRes.provide builds the OffLineApi from it and the main
         * Retrofit.
         */
        private final IdRes idRes;
        /**
         * Read only by case 25, which builds the RNCryptorNative that CryptoService wraps.
         */
        private final RNCryptorProvider rncryptorProvider;
        private final SettingsApiProvider settingsApiProvider;
        private final UserInfoModule userInfoModule;
        private javax.inject.Provider<AdvertisingApi> advertisingApi;
        /**
         * Within this class nothing consumes it apart from the api2Url() accessor; no switch case
         * reads it.
         */
        private javax.inject.Provider<String> api2Url;
        /**
         * One Cicerone backs both navigatorHolder (id 40) and router (id 42), which is what ties
         * the application router to the holder that activities receive.
         */
        private javax.inject.Provider<com.github.terrakok.cicerone.Cicerone<Router>> cicerone;
        /**
         * The second OkHttp client (id 68), read only by homeRetrofit (id 67).
         */
        private javax.inject.Provider<OkHttpClient> okHttpClientAlt;
        private javax.inject.Provider<AppDatabase> appDatabase;
        /**
         * Separate from sharedPreferences (id 36). This one, id 38, comes from
         * LanguagePreferencesFactory and feeds only LanguageStore, while id 36 feeds only
         * PrefsStore. Both are Provider<SharedPreferences>, so cross-wiring them would compile.
         */
        private javax.inject.Provider<SharedPreferences> languagePreferences;
        private javax.inject.Provider<AppVersionProvider> appVersionProvider;
        private javax.inject.Provider<AuthApi> authApi;
        private javax.inject.Provider<AuthInteractor> authInteractor;
        private javax.inject.Provider<AuthRepository> authRepository;
        private javax.inject.Provider<BearerAuthInterceptor> bearerAuthInterceptor;
        private javax.inject.Provider<EventBus> eventBus;
        private javax.inject.Provider<Action> action;
        private javax.inject.Provider<ConnectivityInterceptor> connectivityInterceptor;
        private javax.inject.Provider<ConnectivityManager> connectivityManager;
        private javax.inject.Provider<ContactsApi> contactsApi;
        private javax.inject.Provider<CryptoService> cryptoService;
        private javax.inject.Provider<DatabaseCleaner> databaseCleaner;
        private javax.inject.Provider<DictionaryApi> dictionaryApi;
        private javax.inject.Provider<DictionaryInteractor> dictionaryInteractor;
        private javax.inject.Provider<DictionaryRepository> dictionaryRepository;
        private javax.inject.Provider<String> docsUrl;
        private javax.inject.Provider<Gson> gson;
        private javax.inject.Provider<FeatureFlags> featureFlags;
        private javax.inject.Provider<String> apiUrl;
        private javax.inject.Provider<HomeApi> homeApi;
        private javax.inject.Provider<HomeInteractor> homeInteractor;
        private javax.inject.Provider<HomeRepository> homeRepository;
        private javax.inject.Provider<SettingsApi> settingsApi;
        private javax.inject.Provider<RNCryptorNative> rncryptorNative;
        private javax.inject.Provider<InitializationApi> initializationApi;
        private javax.inject.Provider<InitializationInteractor> initializationInteractor;
        private javax.inject.Provider<com.github.terrakok.cicerone.NavigatorHolder> navigatorHolder;
        private javax.inject.Provider<FirebaseProvider> firebaseProvider;
        private javax.inject.Provider<InitializationRepository> initializationRepository;
        private javax.inject.Provider<NotificationApi> notificationApi;
        private javax.inject.Provider<NotificationNewApi> notificationNewApi;
        private javax.inject.Provider<NotificationInteractor> notificationInteractor;
        private javax.inject.Provider<NotificationRepository> notificationRepository;
        private javax.inject.Provider<LanguageAuthInterceptor> languageAuthInterceptor;
        private javax.inject.Provider<LanguageStore> languageStore;
        private javax.inject.Provider<ObjectServiceTypeDao> objectServiceTypeDao;
        private javax.inject.Provider<OkHttpConfigurer> okHttpConfigurer;
        private javax.inject.Provider<OffLineApi> offLineApi;
        private javax.inject.Provider<OffLineRepository> offLineRepository;
        /**
         * The main OkHttp client (id 29), shared by retrofit (28) and sessionRetrofit (47).
         */
        private javax.inject.Provider<OkHttpClient> okHttpClient;
        private javax.inject.Provider<PrefsStore> prefsStore;
        private javax.inject.Provider<SettingsInteractor> settingsInteractor;
        private javax.inject.Provider<SaltedHashInterceptor> saltedHashInterceptor;
        private javax.inject.Provider<SettingsRepository> settingsRepository;
        /**
         * The application router (id 42). Besides ViewModels, UserSession (id 50) and each
         * BackPressExitHelper hold this same instance.
         */
        private javax.inject.Provider<Router> router;
        private javax.inject.Provider<SessionStorage> sessionStorage;
        private javax.inject.Provider<ServicePointDao> servicePointDao;
        private javax.inject.Provider<String> sessionApiUrl;
        /**
         * The session Retrofit (id 47), built with sessionApiUrl and SessionStorage. AuthApi,
         * DictionaryApi, InitializationApi, NotificationNewApi and SettingsApi are created from
         * it.
         */
        private javax.inject.Provider<Retrofit> sessionRetrofit;
        private javax.inject.Provider<SharedPreferences> sharedPreferences;
        private javax.inject.Provider<PromotionDao> promotionDao;
        private javax.inject.Provider<CompanyDao> companyDao;
        /**
         * Built on okHttpClientAlt and docsUrl (id 67); only HomeApi is created from it.
         */
        private javax.inject.Provider<Retrofit> homeRetrofit;
        /**
         * The main Retrofit (id 28), built with apiUrl. OffLineApi, ContactsApi, NotificationApi
         * and AdvertisingApi come from it.
         */
        private javax.inject.Provider<Retrofit> retrofit;
        private javax.inject.Provider<AddressDao> addressDao;
        private javax.inject.Provider<AvailableRoadDao> availableRoadDao;
        private javax.inject.Provider<SelectTypeDao> selectTypeDao;
        private javax.inject.Provider<TimeDao> timeDao;
        private javax.inject.Provider<CompanyMarkerDao> companyMarkerDao;
        private javax.inject.Provider<MarkerDao> markerDao;
        private javax.inject.Provider<RowDao> rowDao;
        /**
         * Read only by sessionStorage (id 49); no accessor here returns UserSession itself.
         */
        private javax.inject.Provider<UserSession> userSession;
        private javax.inject.Provider<CompanyTypeDao> companyTypeDao;
        private javax.inject.Provider<PropertiesByTypeDao> propertiesByTypeDao;
        private javax.inject.Provider<OtherPropertiesDao> otherPropertiesDao;
        private javax.inject.Provider<PropertiesDao> propertiesDao;
        private javax.inject.Provider<RoadInfoDao> roadInfoDao;
        private javax.inject.Provider<TabCache> tabCache;
        private javax.inject.Provider<FeedbackDao> feedbackDao;
        private javax.inject.Provider<PropertyDao> propertyDao;

        private AppComponentImpl(AdvertisingModule advertisingModuleParam, SessionModule sessionModuleParam, dagger.hilt.android.internal.modules.ApplicationContextModule contextModuleParam, AuthApiFactory authApiFactoryParam, ContactsModule contactsModuleParam, DatabaseModule databaseModuleParam, DictionaryModule dictionaryModuleParam, HomeModule homeModuleParam, InitializationApiProvider initializationApiProviderParam, LanguageStoreModule languageStoreModuleParam, NavigationModule navigationModuleParam, NetworkModule networkModuleParam, NotificationApiFactory notificationApiFactoryParam, IdRes idResParam, RNCryptorProvider rncryptorProviderParam, SettingsApiProvider settingsApiProviderParam, UserInfoModule userInfoModuleParam) {
            // The assignment order here is free. No provider's get() runs before this constructor
            // returns, and the providers read these module fields only then.
            this.databaseModule = databaseModuleParam;
            this.contextModule = contextModuleParam;
            this.networkModule = networkModuleParam;
            this.rncryptorProvider = rncryptorProviderParam;
            this.idRes = idResParam;
            this.userInfoModule = userInfoModuleParam;
            this.languageStoreModule = languageStoreModuleParam;
            this.navigationModule = navigationModuleParam;
            this.authApiFactory = authApiFactoryParam;
            this.sessionModule = sessionModuleParam;
            this.dictionaryModule = dictionaryModuleParam;
            this.contactsModule = contactsModuleParam;
            this.initializationApiProvider = initializationApiProviderParam;
            this.notificationApiFactory = notificationApiFactoryParam;
            this.homeModule = homeModuleParam;
            this.advertisingModule = advertisingModuleParam;
            this.settingsApiProvider = settingsApiProviderParam;
            this.initializeAppBindings(advertisingModuleParam, sessionModuleParam, contextModuleParam, authApiFactoryParam, contactsModuleParam, databaseModuleParam, dictionaryModuleParam, homeModuleParam, initializationApiProviderParam, languageStoreModuleParam, navigationModuleParam, networkModuleParam, notificationApiFactoryParam, idResParam, rncryptorProviderParam, settingsApiProviderParam, userInfoModuleParam);
        }

        /**
         * Ids 0 to 75 each appear once, matching the 76 provider fields. If two fields shared an
         * id, there would be two separate DoubleCheck wrappers, each caching its own instance; two
         * fields on id 2, for example, would build two AppDatabase objects.
         */
        private void initializeAppBindings(AdvertisingModule advertisingModule1, SessionModule sessionModule1, dagger.hilt.android.internal.modules.ApplicationContextModule contextModule1, AuthApiFactory authApiFactory1, ContactsModule contactsModule1, DatabaseModule databaseModule1, DictionaryModule dictionaryModule1, HomeModule homeModule1, InitializationApiProvider initializationApiProvider1, LanguageStoreModule languageStoreModule1, NavigationModule navigationModule1, NetworkModule networkModule1, NotificationApiFactory notificationApiFactory1, IdRes idRes1, RNCryptorProvider rncryptorProvider1, SettingsApiProvider settingsApiProvider1, UserInfoModule userInfoModule1) {
            // Action (id 0) has no dependencies and reaches App through injectApp.
            this.action = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 0));
            this.appDatabase = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 2));
            this.databaseCleaner = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 1));
            this.propertyDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 3));
            this.selectTypeDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 4));
            this.availableRoadDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 5));
            this.propertiesByTypeDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 6));
            this.companyDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 7));
            this.timeDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 8));
            this.addressDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 9));
            this.propertiesDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 10));
            this.feedbackDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 11));
            this.roadInfoDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 12));
            this.rowDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 13));
            this.otherPropertiesDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 14));
            this.promotionDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 15));
            this.servicePointDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 16));
            this.companyTypeDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 17));
            this.companyMarkerDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 18));
            this.markerDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 19));
            // All four base URLs come from NetworkModule plus this one FeatureFlags provider:
            // apiUrl (20), api2Url (22), sessionApiUrl (48) and docsUrl (70). A change in
            // FeatureFlags moves every endpoint. All four are javax.inject.Provider<String>, so wiring the wrong
            // one compiles.
            this.featureFlags = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 21));
            this.apiUrl = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 20));
            this.api2Url = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 22));
            this.appVersionProvider = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 23));
            this.rncryptorNative = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 25));
            this.cryptoService = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 24));
            this.connectivityManager = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 31));
            this.connectivityInterceptor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 30));
            this.okHttpConfigurer = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 32));
            this.saltedHashInterceptor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 33));
            this.sharedPreferences = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 36));
            this.prefsStore = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 35));
            this.languagePreferences = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 38));
            this.languageStore = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 37));
            this.languageAuthInterceptor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 34));
            // Its case (29) reads four singletons: the connectivity interceptor, OkHttpConfigurer,
            // SaltedHashInterceptor and LanguageAuthInterceptor. The first request for any
            // Retrofit built on it therefore also builds CryptoService, PrefsStore and
            // LanguageStore.
            this.okHttpClient = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 29));
            this.gson = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 39));
            this.retrofit = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 28));
            this.offLineApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 27));
            this.offLineRepository = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 26));
            this.cicerone = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 41));
            this.navigatorHolder = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 40));
            this.router = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 42));
            this.tabCache = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 43));
            this.sessionApiUrl = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 48));
            this.userSession = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 50));
            this.sessionStorage = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 49));
            this.sessionRetrofit = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 47));
            this.authApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 46));
            this.authRepository = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 45));
            // AuthInteractor (44), AuthRepository (45) and AuthApi (46) form a chain that ends at
            // sessionRetrofit (47). The four ViewModels that take AuthInteractor (cases 4, 5, 11
            // and 24) share the one interactor.
            this.authInteractor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 44));
            this.eventBus = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 51));
            this.dictionaryApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 54));
            this.dictionaryRepository = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 53));
            // DictionaryInteractor (52) reads DictionaryRepository (53) and LanguageStore.
            // ViewModel cases 5, 11, 13 and 21 share it.
            this.dictionaryInteractor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 52));
            this.contactsApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 55));
            this.initializationApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 58));
            this.objectServiceTypeDao = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 59));
            this.firebaseProvider = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 60));
            this.initializationRepository = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 57));
            this.notificationApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 62));
            this.notificationNewApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 63));
            this.notificationRepository = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 61));
            this.initializationInteractor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 56));
            // BearerAuthInterceptor (id 69) is read only by okHttpClientAlt, so only the client
            // behind homeRetrofit includes it.
            this.bearerAuthInterceptor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 69));
            this.okHttpClientAlt = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 68));
            this.docsUrl = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 70));
            this.homeRetrofit = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 67));
            this.homeApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 66));
            this.homeRepository = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 65));
            this.homeInteractor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 64));
            // Wraps the same NotificationRepository (61) that InitializationInteractor holds.
            // ViewModel cases 17, 19 and 20 use it.
            this.notificationInteractor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 71));
            this.advertisingApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 72));
            this.settingsApi = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 75));
            this.settingsRepository = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 74));
            this.settingsInteractor = dagger.internal.DoubleCheck.provider(new DaggerAppComponent.AppComponentImpl.AppSwitchingProvider(this.appComponent, 73));
        }

        /**
         * Hands the one cached Action to App through AppComponentInjector.injectComponent.
         * Injecting App again would pass the same Action.
         */
        private App injectApp(App instance) {
            AppComponentInjector.injectComponent(instance, this.action.get());
            return instance;
        }

        /**
         * Returns an empty set on every call; no Boolean is contributed to this set anywhere in
         * this component.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return Collections.emptySet();
        }

        @Override
        public void inject(App app) {
            this.injectApp(app);
        }

        /**
         * Each builder returned makes a new ActivityRetainedComponentImpl on build(), and all of
         * them share this component's singletons.
         */
        @Override
        public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new DaggerAppComponent.ActivityRetainedComponentBuilder(this.appComponent);
        }

        /**
         * Returns a new builder on each call. Every service component it builds reads the same
         * application singletons.
         */
        @Override
        public dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder() {
            return new DaggerAppComponent.ServiceComponentBuilder(this.appComponent);
        }

        /**
         * Returns the same DatabaseCleaner that UserSession (id 50) and OffLineRepository (id 26)
         * hold, since all three read the one cached provider. The first call builds AppDatabase if
         * nothing has yet.
         */
        @Override
        public DatabaseCleaner databaseCleaner() {
            return this.databaseCleaner.get();
        }

        /**
         * Returns the same CryptoService instance that SaltedHashInterceptor,
         * BearerAuthInterceptor, AuthRepository and OffLineRepository receive.
         */
        @Override
        public CryptoService cryptoService(){
            return this.cryptoService.get();
        }

        /**
         * The first call builds a wide chain: OffLineApi on the main Retrofit (and so the main
         * OkHttp client with its four interceptors), PrefsStore, CryptoService, Gson, AppDatabase,
         * DatabaseCleaner and apiUrl. Later calls return the cached repository.
         */
        @Override
        public OffLineRepository offLineRepository() {
            return this.offLineRepository.get();
        }

        /**
         * Returns the same instance that AboutAppViewModel, InitializationRepository and
         * NotificationRepository receive. It needs only the application context.
         */
        @Override
        public AppVersionProvider appVersionProvider() {
            return this.appVersionProvider.get();
        }

        /**
         * Returns the cached String, computed once from FeatureFlags on the first get(). If
         * FeatureFlags state changed afterwards, the value returned here would not follow it.
         */
        @Override
        public String api2Url() {
            return this.api2Url.get();
        }

        /**
         * Returns the same cached String that the main Retrofit (id 28) and OffLineRepository (id
         * 26) captured when they were first built.
         */
        @Override
        public String apiUrl() {
            return this.apiUrl.get();
        }

        /**
         * Each DAO accessor returns its cached DAO. The first DAO requested, through any accessor
         * or binding, builds the shared AppDatabase (id 2) from the database module and the
         * application context.
         */
        @Override
        public PropertiesDao propertiesDao(){
            return this.propertiesDao.get();
        }

        @Override
        public FeedbackDao feedbackDao() {
            return this.feedbackDao.get();
        }

        @Override
        public RowDao rowDao() {
            return this.rowDao.get();
        }

        @Override
        public SelectTypeDao selectTypeDao() {
            return this.selectTypeDao.get();
        }

        @Override
        public AvailableRoadDao availableRoadDao() {
            return this.availableRoadDao.get();
        }

        @Override
        public CompanyDao companyDao() {
            return this.companyDao.get();
        }

        /**
         * Returns the same instance that InitializationRepository (id 57) receives.
         */
        @Override
        public ServicePointDao servicePointDao() {
            return this.servicePointDao.get();
        }

        @Override
        public PropertiesByTypeDao propertiesByTypeDao() {
            return this.propertiesByTypeDao.get();
        }

        @Override
        public AddressDao addressDao() {
            return this.addressDao.get();
        }

        @Override
        public PropertyDao propertyDao() {
            return this.propertyDao.get();
        }

        /**
         * Returns the same instance passed to ContactsViewModel and InitializationRepository.
         */
        @Override
        public CompanyTypeDao companyTypeDao() {
            return this.companyTypeDao.get();
        }

        @Override
        public RoadInfoDao roadInfoDao() {
            return this.roadInfoDao.get();
        }

        @Override
        public MarkerDao markerDao(){
            return this.markerDao.get();
        }

        @Override
        public PromotionDao promotionDao() {
            return this.promotionDao.get();
        }

        @Override
        public CompanyMarkerDao companyMarkerDao() {
            return this.companyMarkerDao.get();
        }

        /**
         * Backed by id 8, whose case calls DrawableRes.provide with the database module and
         * AppDatabase.
         */
        @Override
        public TimeDao timeDao() {
            return this.timeDao.get();
        }

        @Override
        public OtherPropertiesDao otherPropertiesDao() {
            return this.otherPropertiesDao.get();
        }

        /**
         * A single provider class for all 76 application bindings. Every field wraps its instance
         * in DoubleCheck, so each case runs at most once per component. If a case throws,
         * DoubleCheck stores nothing and the next get() runs the case again.
         */
        private static final class AppSwitchingProvider<T> implements javax.inject.Provider<T> {
            private final DaggerAppComponent.AppComponentImpl appComponent;
            private final int id;

            AppSwitchingProvider(DaggerAppComponent.AppComponentImpl appComponent, int id) {
                this.appComponent = appComponent;
                this.id = id;
            }

            @Override
            public T get() {
                switch(this.id) {
                    case 0:
                        return (T) new Action();
                    // Asking for the cleaner first builds AppDatabase (id 2), then wraps it.
                    case 1:
                        return (T) new DatabaseCleaner((AppDatabase) this.appComponent.appDatabase.get());
                    // The root of the DAO providers (ids 3 to 19 and 59), DatabaseCleaner and
                    // OffLineRepository. It needs only the database module and the application
                    // context. Id 59, ObjectServiceTypeDao, has no accessor and reaches only
                    // InitializationRepository.
                    case 2:
                        return (T) AppDatabaseProvider.provide(this.appComponent.databaseModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponent.contextModule));
                    case 3:
                        return (T) PropertyDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 4:
                        return (T) SelectTypeDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 5:
                        return (T) AvailableRoadDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 6:
                        return (T) PropertiesByTypeDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 7:
                        return (T) CompanyDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 8:
                        return (T) DrawableRes.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 9:
                        return (T) AddressDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 10:
                        return (T) PropertiesDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 11:
                        return (T) FeedbackDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 12:
                        return (T) RoadInfoDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 13:
                        return (T) RowDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 14:
                        return (T) OtherPropertiesDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 15:
                        return (T) PromotionDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 16:
                        return (T) ServicePointDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 17:
                        return (T) CompanyTypeDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 18:
                        return (T) CompanyMarkerDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 19:
                        return (T) MarkerDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 20:
                        return (T) ApiUrlProvider.provide(this.appComponent.networkModule, (FeatureFlags) this.appComponent.featureFlags.get());
                    case 21:
                        return (T) new FeatureFlags();
                    case 22:
                        return (T) Api2UrlProvider.provide(this.appComponent.networkModule, (FeatureFlags) this.appComponent.featureFlags.get());
                    // AppVersionProvider is built directly from the application context, with no
                    // module involved.
                    case 23:
                        return (T) new AppVersionProvider(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponent.contextModule));
                    // CryptoService wraps RNCryptorNative (id 25). The native cryptor is therefore
                    // created the first time anything needs CryptoService, for example the main
                    // OkHttp client through SaltedHashInterceptor.
                    case 24:
                        return (T) new CryptoService((RNCryptorNative) this.appComponent.rncryptorNative.get());
                    case 25:
                        return (T) RNCryptorNativeProvider.provide(this.appComponent.rncryptorProvider);
                    // OffLineRepository takes seven dependencies, including the apiUrl String
                    // itself as well as the Retrofit built with it inside OffLineApi.
                    case 26:
                        return (T) new OffLineRepository((OffLineApi) this.appComponent.offLineApi.get(), (PrefsStore) this.appComponent.prefsStore.get(), (CryptoService) this.appComponent.cryptoService.get(), (Gson) this.appComponent.gson.get(), (AppDatabase) this.appComponent.appDatabase.get(), (DatabaseCleaner) this.appComponent.databaseCleaner.get(), (String) this.appComponent.apiUrl.get());
                    case 27:
                        return (T) LayoutRes.provide(this.appComponent.idRes, (Retrofit) this.appComponent.retrofit.get());
                    // The main Retrofit is built from the main OkHttp client, the shared Gson and
                    // apiUrl. Getting it once also builds FeatureFlags through apiUrl.
                    case 28:
                        return (T) RetrofitProvider.provide(this.appComponent.networkModule, (OkHttpClient) this.appComponent.okHttpClient.get(), (Gson) this.appComponent.gson.get(), (String) this.appComponent.apiUrl.get());
                    // The main client takes the connectivity, configurer, salted-hash and language
                    // interceptors, in that argument order. The alternate client at id 68 swaps
                    // only the last one for BearerAuthInterceptor.
                    case 29:
                        return (T) OkHttpClientFactory.provide(this.appComponent.networkModule, (ConnectivityInterceptor) this.appComponent.connectivityInterceptor.get(), (OkHttpConfigurer) this.appComponent.okHttpConfigurer.get(), (SaltedHashInterceptor) this.appComponent.saltedHashInterceptor.get(), (LanguageAuthInterceptor) this.appComponent.languageAuthInterceptor.get());
                    case 30:
                        return (T) new ConnectivityInterceptor((ConnectivityManager) this.appComponent.connectivityManager.get());
                    case 31:
                        return (T) ConnectivityManagerProvider.provide(this.appComponent.networkModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponent.contextModule));
                    case 32:
                        return (T) new OkHttpConfigurer();
                    case 33:
                        return (T) new SaltedHashInterceptor((CryptoService) this.appComponent.cryptoService.get());
                    case 34:
                        return (T) new LanguageAuthInterceptor((PrefsStore) this.appComponent.prefsStore.get(), (LanguageStore) this.appComponent.languageStore.get());
                    // PrefsStore comes from DataStoreModule.provideDataStore over the user-info
                    // SharedPreferences (id 36). Interceptors, repositories and many ViewModels
                    // hold this one instance.
                    case 35:
                        return (T) DataStoreModule.provideDataStore(this.appComponent.userInfoModule, (SharedPreferences) this.appComponent.sharedPreferences.get());
                    case 36:
                        return (T) SharedPreferencesModule.provideSharedPreferences(this.appComponent.userInfoModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponent.contextModule));
                    // LanguageStore reads the separate language SharedPreferences (id 38), not the
                    // user-info preferences that PrefsStore uses.
                    case 37:
                        return (T) LanguageStoreFactory.provide(this.appComponent.languageStoreModule, (SharedPreferences) this.appComponent.languagePreferences.get());
                    case 38:
                        return (T) LanguagePreferencesFactory.provide(this.appComponent.languageStoreModule, dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory.provideContext(this.appComponent.contextModule));
                    case 39:
                        return (T) GsonProvider.provide(this.appComponent.networkModule);
                    // NavigatorHolder and the router (id 42) both come from the cached Cicerone at
                    // id 41, which is what links them.
                    case 40:
                        return (T) NavigatorHolderProvider.provide(this.appComponent.navigationModule, (com.github.terrakok.cicerone.Cicerone) this.appComponent.cicerone.get());
                    case 41:
                        return (T) CiceroneProvider.provide(this.appComponent.navigationModule);
                    case 42:
                        return (T) RouterProvider.provide(this.appComponent.navigationModule, (com.github.terrakok.cicerone.Cicerone) this.appComponent.cicerone.get());
                    // TabCache needs nothing but the navigation module and does not touch the
                    // Cicerone at id 41.
                    case 43:
                        return (T) TabCacheProvider.provide(this.appComponent.navigationModule);
                    case 44:
                        return (T) new AuthInteractor((AuthRepository) this.appComponent.authRepository.get());
                    // AuthRepository gathers five singletons: AuthApi on the session Retrofit,
                    // LanguageStore, PrefsStore, CryptoService and Gson.
                    case 45:
                        return (T) new AuthRepository((AuthApi) this.appComponent.authApi.get(), (LanguageStore) this.appComponent.languageStore.get(), (PrefsStore) this.appComponent.prefsStore.get(), (CryptoService) this.appComponent.cryptoService.get(), (Gson) this.appComponent.gson.get());
                    case 46:
                        return (T) AuthApiProvider.provide(this.appComponent.authApiFactory, (Retrofit) this.appComponent.sessionRetrofit.get());
                    // The session Retrofit reads SessionStorage (id 49), which reads UserSession
                    // (id 50), which reads DatabaseCleaner, PrefsStore and the application router.
                    // The first session-side API built therefore also builds AppDatabase and the
                    // Cicerone.
                    case 47:
                        return (T) RetrofitSessionProvider.provide(this.appComponent.networkModule, (OkHttpClient) this.appComponent.okHttpClient.get(), (Gson) this.appComponent.gson.get(), (String) this.appComponent.sessionApiUrl.get(), (SessionStorage) this.appComponent.sessionStorage.get());
                    case 48:
                        return (T) SessionApiUrlProvider.provide(this.appComponent.networkModule, (FeatureFlags) this.appComponent.featureFlags.get());
                    case 49:
                        return (T) SessionStorageProvider.provide(this.appComponent.sessionModule, (UserSession) this.appComponent.userSession.get());
                    case 50:
                        return (T) new UserSession((DatabaseCleaner) this.appComponent.databaseCleaner.get(), (PrefsStore) this.appComponent.prefsStore.get(), (Router) this.appComponent.router.get());
                    // One EventBus from the session module, shared by InitializationInteractor and
                    // by every ViewModel case that takes an EventBus.
                    case 51:
                        return (T) EventBusProvider.provide(this.appComponent.sessionModule);
                    case 52:
                        return (T) new DictionaryInteractor((DictionaryRepository) this.appComponent.dictionaryRepository.get(), (LanguageStore) this.appComponent.languageStore.get());
                    case 53:
                        return (T) new DictionaryRepository((DictionaryApi) this.appComponent.dictionaryApi.get());
                    case 54:
                        return (T) DictionaryProvider.createDictionary(this.appComponent.dictionaryModule, (Retrofit) this.appComponent.sessionRetrofit.get());
                    case 55:
                        return (T) ContactsApiFactory.provide(this.appComponent.contactsModule, (Retrofit) this.appComponent.retrofit.get());
                    // Reads five singletons, including OffLineRepository (26) and the
                    // NotificationRepository (61) that NotificationInteractor also wraps.
                    case 56:
                        return (T) new InitializationInteractor((InitializationRepository) this.appComponent.initializationRepository.get(), (PrefsStore) this.appComponent.prefsStore.get(), (NotificationRepository) this.appComponent.notificationRepository.get(), (OffLineRepository) this.appComponent.offLineRepository.get(), (EventBus) this.appComponent.eventBus.get());
                    // Takes seven dependencies: InitializationApi on the session Retrofit, the
                    // ServicePoint, ObjectServiceType and CompanyType DAOs, PrefsStore,
                    // AppVersionProvider and FirebaseProvider (id 60).
                    case 57:
                        return (T) new InitializationRepository((InitializationApi) this.appComponent.initializationApi.get(), (ServicePointDao) this.appComponent.servicePointDao.get(), (ObjectServiceTypeDao) this.appComponent.objectServiceTypeDao.get(), (PrefsStore) this.appComponent.prefsStore.get(), (AppVersionProvider) this.appComponent.appVersionProvider.get(), (CompanyTypeDao) this.appComponent.companyTypeDao.get(), (FirebaseProvider) this.appComponent.firebaseProvider.get());
                    case 58:
                        return (T) InitializationApiFactory.provide(this.appComponent.initializationApiProvider, (Retrofit) this.appComponent.sessionRetrofit.get());
                    case 59:
                        return (T) ObjectServiceTypeDaoProvider.provide(this.appComponent.databaseModule, (AppDatabase) this.appComponent.appDatabase.get());
                    case 60:
                        return (T) new FirebaseProvider();
                    // NotificationRepository uses both Retrofit instances: NotificationApi (id 62)
                    // on the main one and NotificationNewApi (id 63) on the session one.
                    case 61:
                        return (T) new NotificationRepository((NotificationApi) this.appComponent.notificationApi.get(), (PrefsStore) this.appComponent.prefsStore.get(), (AppVersionProvider) this.appComponent.appVersionProvider.get(), (Gson) this.appComponent.gson.get(), (NotificationNewApi) this.appComponent.notificationNewApi.get());
                    case 62:
                        return (T) NotificationApiProvider.provide(this.appComponent.notificationApiFactory, (Retrofit) this.appComponent.retrofit.get());
                    case 63:
                        return (T) NotificationNewApiProvider.provide(this.appComponent.notificationApiFactory, (Retrofit) this.appComponent.sessionRetrofit.get());
                    case 64:
                        return (T) new HomeInteractor((HomeRepository) this.appComponent.homeRepository.get());
                    case 65:
                        return (T) new HomeRepository((HomeApi) this.appComponent.homeApi.get(),(PrefsStore) this.appComponent.prefsStore.get());
                    case 66:
                        return (T) HomeApiFactory.provide(this.appComponent.homeModule, (Retrofit) this.appComponent.homeRetrofit.get());
                    // The third Retrofit, built on okHttpClientAlt and docsUrl. Like the session
                    // Retrofit, it also reads SessionStorage.
                    case 67:
                        return (T) RetrofitSessionAltProvider.provide(this.appComponent.networkModule, (OkHttpClient) this.appComponent.okHttpClientAlt.get(), (Gson) this.appComponent.gson.get(), (String) this.appComponent.docsUrl.get(), (SessionStorage) this.appComponent.sessionStorage.get());
                    case 68:
                        return (T) OkHttpClientAltFactory.provide(this.appComponent.networkModule, (ConnectivityInterceptor) this.appComponent.connectivityInterceptor.get(), (OkHttpConfigurer) this.appComponent.okHttpConfigurer.get(), (SaltedHashInterceptor) this.appComponent.saltedHashInterceptor.get(), (BearerAuthInterceptor) this.appComponent.bearerAuthInterceptor.get());
                    // BearerAuthInterceptor reads PrefsStore and CryptoService, the same instances
                    // that the main client's interceptors use.
                    case 69:
                        return (T) new BearerAuthInterceptor((PrefsStore) this.appComponent.prefsStore.get(), (CryptoService) this.appComponent.cryptoService.get());
                    case 70:
                        return (T) DocsUrlProvider.provide(this.appComponent.networkModule, (FeatureFlags) this.appComponent.featureFlags.get());
                    case 71:
                        return (T) new NotificationInteractor((NotificationRepository) this.appComponent.notificationRepository.get());
                    case 72:
                        return (T) AdvertisingApiFactory.provide(this.appComponent.advertisingModule, (Retrofit) this.appComponent.retrofit.get());
                    // SettingsInteractor (73) wraps SettingsRepository (74), which wraps
                    // SettingsApi (75) on the session Retrofit. ProfileDataViewModel and
                    // SettingsViewModel share this chain.
                    case 73:
                        return (T) new SettingsInteractor((SettingsRepository) this.appComponent.settingsRepository.get());
                    case 74:
                        return (T) new SettingsRepository((SettingsApi) this.appComponent.settingsApi.get(), (PrefsStore) this.appComponent.prefsStore.get());
                    case 75:
                        return (T) SettingsApiFactory.provide(this.appComponent.settingsApiProvider, (Retrofit) this.appComponent.sessionRetrofit.get());
                    // Any id outside 0 to 75 throws AssertionError carrying the id. A new field
                    // with an unmapped id therefore fails at its first get(), not when the
                    // component is created.
                    default:
                        throw new AssertionError(this.id);
                }
            }
        }
    }
}
