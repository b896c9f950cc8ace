package app.database.di;

import app.dao.FeedbackDao;
import ru.telvolin.i_database.AppDatabase;

public final class FeedbackDaoProvider {
    public static FeedbackDao provide(DatabaseModule module, AppDatabase database) {
        return database.getFeedbackDao();
    }
}
