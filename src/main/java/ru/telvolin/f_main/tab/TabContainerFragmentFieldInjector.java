/*
 * Static setter that writes an injected TabCache into TabContainerFragment's navigatorHolder
 * field.
 */
package ru.telvolin.f_main.tab;

import app.navigation.TabCache;

public final class TabContainerFragmentFieldInjector {
    public static void setRouter(TabContainerFragment instance, TabCache value) {
        instance.navigatorHolder = value;
    }
}
