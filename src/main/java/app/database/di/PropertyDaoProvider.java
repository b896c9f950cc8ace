package app.database.di;

import app.dao.PropertyDao;
import ru.telvolin.i_database.AppDatabase;

public final class PropertyDaoProvider {
    public static PropertyDao provide(DatabaseModule module, AppDatabase database) {
        return database.getSelectPropertyDao();
    }
}
