package app.database.di;

import app.dao.OtherPropertiesDao;
import ru.telvolin.i_database.AppDatabase;

public final class OtherPropertiesDaoProvider {
    public static OtherPropertiesDao provide(DatabaseModule module, AppDatabase database) {
        return database.getOtherPropertiesDao();
    }
}
