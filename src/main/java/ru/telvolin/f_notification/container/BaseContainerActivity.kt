package ru.telvolin.f_notification.container

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.Router
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import ru.telvolin.base_feature.base.ui.BaseViewModel

/**
 * Base of an activity that only hosts screens in one container (NotificationActivity): it sets the
 * theme and the layout, creates its view model with the router of its own navigation, binds the
 * navigator while it is resumed, and hands the app's Hilt component to the fragments it hosts.
 */
abstract class BaseContainerActivity<S : mvi.UiState, A : mvi.ViewEvent, VM : BaseViewModel<S, A>, B : ViewDataBinding> :
    AppCompatActivity(), GeneratedComponentManager<Any> {

    private val cicerone = Cicerone.create()

    private val componentManager by lazy { ActivityComponentManager(this) }

    abstract fun getThemeRes(): Int

    abstract fun getLayoutRes(): Int

    abstract fun createNavigator(): Navigator?

    abstract fun getViewModel(): VM?

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    override fun getDefaultViewModelProviderFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            modelClass.getConstructor(Router::class.java).newInstance(cicerone.router)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getThemeRes())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutRes())
        getViewModel()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        createNavigator()?.let { cicerone.getNavigatorHolder().setNavigator(it) }
    }

    override fun onPause() {
        cicerone.getNavigatorHolder().removeNavigator()
        super.onPause()
    }
}
