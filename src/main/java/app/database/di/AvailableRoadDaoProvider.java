package app.database.di;

import app.dao.AvailableRoadDao;
import ru.telvolin.i_database.AppDatabase;

public final class AvailableRoadDaoProvider {
    public static AvailableRoadDao provide(DatabaseModule module, AppDatabase database) {
        return database.getAvailableRoadDao();
    }
}
