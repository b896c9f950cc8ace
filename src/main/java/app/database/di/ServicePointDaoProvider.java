package app.database.di;

import app.dao.ServicePointDao;
import ru.telvolin.i_database.AppDatabase;

public final class ServicePointDaoProvider {
    public static ServicePointDao provide(DatabaseModule module, AppDatabase database) {
        return database.getServicePointDao();
    }
}
