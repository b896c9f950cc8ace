package app.database.di;

import app.dao.ObjectServiceTypeDao;
import ru.telvolin.i_database.AppDatabase;

public final class ObjectServiceTypeDaoProvider {
    public static ObjectServiceTypeDao provide(DatabaseModule module, AppDatabase database) {
        return database.getObjectServiceTypeDao();
    }
}
