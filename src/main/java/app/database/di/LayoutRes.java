package app.database.di;

import retrofit2.Retrofit;
import ru.telvolin.i_database.api.OffLineApi;

/** Misnamed: the OffLineApi provider of module IdRes. */
public final class LayoutRes {
    public static OffLineApi provide(IdRes module, Retrofit retrofit) {
        return retrofit.create(OffLineApi.class);
    }
}
