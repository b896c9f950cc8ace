/*
 * Hosts the notification feature in an activity that supplies its theme, its layout, its view
 * model and a Cicerone navigator for the base container class. Screens are shown inside the view
 * with the container id.
 */
package ru.telvolin.f_notification.container

import androidx.activity.viewModels

import binding.NotificationBinding
import com.github.terrakok.cicerone.Navigator
import com.github.terrakok.cicerone.androidx.AppNavigator
import res.Id
import res.Layout
import res.Style
import screenstate.EmptyAction
import screenstate.EmptyState

class NotificationActivity : BaseContainerActivity<EmptyState, EmptyAction, NotificationViewModel, NotificationBinding>() {

    override fun getThemeRes(): Int {
        return Style.theme
    }

    override fun getLayoutRes(): Int {
        return contentLayoutId
    }

    /**
     * The layout resource id returned by getLayoutRes.
     */
    private val contentLayoutId = Layout.notification

    private val notificationViewModel: NotificationViewModel by viewModels()

    /**
     * Built lazily on first use, so one navigator is reused by every createNavigator call for this
     * activity.
     */
    private val navigator by lazy {
        AppNavigator(this, Id.container)
    }

    override fun createNavigator(): Navigator? {
        return navigator
    }

    override fun getViewModel(): NotificationViewModel? {
        return notificationViewModel
    }
}
