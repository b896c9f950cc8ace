package app.database.di;

import app.dao.PromotionDao;
import ru.telvolin.i_database.AppDatabase;

public final class PromotionDaoProvider {
    public static PromotionDao provide(DatabaseModule module, AppDatabase database) {
        return database.getPromotionDao();
    }
}
