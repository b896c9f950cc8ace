package app.database.di;

import app.dao.RowDao;
import ru.telvolin.i_database.AppDatabase;

public final class RowDaoProvider {
    public static RowDao provide(DatabaseModule module, AppDatabase database) {
        return database.getRowDao();
    }
}
