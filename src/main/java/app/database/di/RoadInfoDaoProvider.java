package app.database.di;

import app.dao.RoadInfoDao;
import ru.telvolin.i_database.AppDatabase;

public final class RoadInfoDaoProvider {
    public static RoadInfoDao provide(DatabaseModule module, AppDatabase database) {
        return database.getRoadInfoDao();
    }
}
