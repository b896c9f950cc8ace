package app.database.di;

/** Misnamed: the module of the offline-sync API (see LayoutRes). */
public final class IdRes {
}
