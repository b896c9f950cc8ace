/*
 * Static setters that write an injected value straight into a MainActivity field: setUiFactory
 * fills hideActivityManager and setRouter fills tabNavigationHolder.
 */
package ru.telvolin.f_main.container;

import app.navigation.TabCache;
import ru.telvolin.base_feature.base.ui.BackPressExitHelper;

public final class MainActivityFieldInjector {
    public static void setUiFactory(MainActivity instance, BackPressExitHelper value) {
        instance.hideActivityManager = value;
    }

    public static void setRouter(MainActivity instance, TabCache value) {
        instance.tabNavigationHolder = value;
    }
}
