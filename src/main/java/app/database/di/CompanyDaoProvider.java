package app.database.di;

import app.dao.CompanyDao;
import ru.telvolin.i_database.AppDatabase;

public final class CompanyDaoProvider {
    public static CompanyDao provide(DatabaseModule module, AppDatabase database) {
        return database.getCompanyDao();
    }
}
