/*
 * Assigns the BackPressExitHelper straight into the activity's hideActivityManager field, without
 * checks.
 */
package ru.telvolin.f_auth.container;

import ru.telvolin.base_feature.base.ui.BackPressExitHelper;

public final class AuthActivityNavigatorBinder {
    public static void bindNavigator(final AuthActivity activity, final BackPressExitHelper value) {
        activity.hideActivityManager = value;
    }
}
