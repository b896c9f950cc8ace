package dictionary.factory;

import dagger.internal.Preconditions;
import retrofit2.Retrofit;
import ru.telvolin.i_dictionary.DictionaryApi;

/**
 * Dictionary API provider.
 */
public final class DictionaryProvider {
    /**
     * Creates dictionary API instance.
     *
     * @return dictionary API instance
     */
    public static DictionaryApi createDictionary(final DictionaryModule dictionaryFactory, final Retrofit dictionaryApiUrls) {
        // The factory's API is passed through checkNotNullFromProvides; the URLs argument reaches the factory
        // unchanged.
        return Preconditions.checkNotNullFromProvides(dictionaryFactory.provideDictionaryApi(dictionaryApiUrls));
    }
}
