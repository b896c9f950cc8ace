package app.database.di;

/** The application component's module for the Room database and its DAOs. */
public final class DatabaseModule {
}
