package ru.telvolin.base_feature.base.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

import message.ToolbarConfig
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.androidx.AppNavigator

abstract class BaseActivity<UiState : mvi.UiState, UiEvent : mvi.ViewEvent, ViewModel : BaseViewModel<UiState, UiEvent>, Binding : ViewDataBinding> : AppCompatActivity(),
    UiFlowBaseView<UiState, UiEvent, ViewModel> {

    lateinit var binding: Binding

    /**
     * Must be assigned before the first onResumeFragments or onPause call, or the lateinit access throws.
     */
    lateinit var navigatorHolder: NavigatorHolder

    abstract fun getLayoutId(): Int

    abstract fun getContainerId(): Int

    /**
     * Built lazily on first use, once per activity instance. Subclasses may override it. Fragment
     * screens go into the activity's content view, since getContainerId() is the binding's
     * variable id, not a view id.
     */
    protected open val navigator: Navigator by lazy {
        AppNavigator(this, android.R.id.content)
    }

    private fun initBinding() {
        binding = DataBindingUtil.setContentView<Binding>(
            this,
            getLayoutId()
        ).apply {
            setVariable(getContainerId(), viewModel)
            executePendingBindings()
        }
    }


    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        super.applyOverrideConfiguration(overrideConfiguration?.let { applyLanguageConfiguration(it) })
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.applyLanguageContext())
    }

    /**
     * Forces the font scale to 1.0 on every call, so the system font-size setting never resizes
     * text here. For example, a device scale of 1.3 is rewritten to 1.0 before the resources are
     * returned.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        if ((resources != null) && (resources.configuration.fontScale != 1.0f)) {
            val configuration = resources.configuration.apply {
                fontScale = 1.0f
            }
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun showMessage(messageEvent: ToolbarConfig) {
        binding.root.showToastMessage(messageEvent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is set first because the lateinit binding throws if read earlier, and
        // showMessage depends on it.
        initBinding()
        setupViews()
        observeState()
        observeEvents()
    }

    override fun onPause() {
        // Unbound here and rebound in onResumeFragments, so a navigator is attached only between those two calls.
        navigatorHolder.removeNavigator()
        super.onPause()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        navigatorHolder.setNavigator(navigator)
    }
}
