package app.database.di;

import app.dao.CompanyMarkerDao;
import ru.telvolin.i_database.AppDatabase;

public final class CompanyMarkerDaoProvider {
    public static CompanyMarkerDao provide(DatabaseModule module, AppDatabase database) {
        return database.getCompanyMarkerDao();
    }
}
