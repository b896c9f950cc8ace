package app.database.di;

import android.content.Context;

import androidx.room.Room;

import app.database.DatabaseMigrations;
import ru.telvolin.i_database.AppDatabase;

/** Builds the app's one Room database (schema version 9) with the migrations from version 1. */
public final class AppDatabaseProvider {
    public static AppDatabase provide(DatabaseModule module, Context context) {
        return Room.databaseBuilder(context, AppDatabase.class, "app_database")
                .addMigrations(DatabaseMigrations.INSTANCE.getMigration1To2(), DatabaseMigrations.INSTANCE.getMigration2To3(),
                        DatabaseMigrations.INSTANCE.getMigration3To4(), DatabaseMigrations.INSTANCE.getMigration4To5(),
                        DatabaseMigrations.INSTANCE.getMigration5To6(), DatabaseMigrations.INSTANCE.getMigration6To7(),
                        DatabaseMigrations.INSTANCE.getMigration7To8(), DatabaseMigrations.INSTANCE.getMigration8To9())
                .build();
    }
}
