package app.database.di;

import app.dao.SelectTypeDao;
import ru.telvolin.i_database.AppDatabase;

public final class SelectTypeDaoProvider {
    public static SelectTypeDao provide(DatabaseModule module, AppDatabase database) {
        return database.getSelectTypeDao();
    }
}
