/*
 * Describes a cross-feature activity screen only by the fully qualified class name string of its
 * target. The bundle, the screen tag and the intent built by the interface default are left
 * unchanged.
 */
package ru.telvolin.base_feature.base.navigation.screens.route

import android.content.Context
import android.content.Intent
import android.os.Bundle

import ru.telvolin.base_feature.base.navigation.base.CrossFeatureActivityScreen

class WorkerStatisticsControllerRoute : CrossFeatureActivityScreen {

    override fun getClassName(): String = "ru.telvolin.features.partner.WorkerStatisticsController"
    override fun getBundle(): Bundle? = super.getBundle()
    override fun getScreenTag(): String? = super.getScreenTag()

    override fun createIntent(context: Context): Intent =
        super.createIntent(context)
}
