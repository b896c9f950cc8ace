package app.database.di;

import app.dao.PropertiesDao;
import ru.telvolin.i_database.AppDatabase;

public final class PropertiesDaoProvider {
    public static PropertiesDao provide(DatabaseModule module, AppDatabase database) {
        return database.getPropertiesDao();
    }
}
