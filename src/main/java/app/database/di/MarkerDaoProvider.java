package app.database.di;

import app.dao.MarkerDao;
import ru.telvolin.i_database.AppDatabase;

public final class MarkerDaoProvider {
    public static MarkerDao provide(DatabaseModule module, AppDatabase database) {
        return database.getMarkerDao();
    }
}
