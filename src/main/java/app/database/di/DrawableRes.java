package app.database.di;

import app.dao.TimeDao;
import ru.telvolin.i_database.AppDatabase;

/** Misnamed: the TimeDao provider. */
public final class DrawableRes {
    public static TimeDao provide(DatabaseModule module, AppDatabase database) {
        return database.getTimeDao();
    }
}
