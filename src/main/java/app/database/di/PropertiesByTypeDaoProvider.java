package app.database.di;

import app.dao.PropertiesByTypeDao;
import ru.telvolin.i_database.AppDatabase;

public final class PropertiesByTypeDaoProvider {
    public static PropertiesByTypeDao provide(DatabaseModule module, AppDatabase database) {
        return database.getPropertiesByTypeDao();
    }
}
