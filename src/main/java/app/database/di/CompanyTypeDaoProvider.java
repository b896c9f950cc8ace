package app.database.di;

import app.dao.CompanyTypeDao;
import ru.telvolin.i_database.AppDatabase;

public final class CompanyTypeDaoProvider {
    public static CompanyTypeDao provide(DatabaseModule module, AppDatabase database) {
        return database.getCompanyTypeDao();
    }
}
