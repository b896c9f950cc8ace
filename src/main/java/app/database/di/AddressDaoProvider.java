package app.database.di;

import app.dao.AddressDao;
import ru.telvolin.i_database.AppDatabase;

public final class AddressDaoProvider {
    public static AddressDao provide(DatabaseModule module, AppDatabase database) {
        return database.getAddressDao();
    }
}
