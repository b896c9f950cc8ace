package dictionary.factory;

import p9.d_2;
import retrofit2.a0_2;
import ru.telvolin.i_dictionary.DictionaryApi;

/**
 * Dictionary API provider.
 */
public final class DictionaryProvider implements q9.a_2 {
    /**
     * Creates dictionary API instance.
     *
     * @return dictionary API instance
     */
    public static DictionaryApi createDictionary(final DictionaryFactory dictionaryFactory, final a0_2 dictionaryApiUrls) {
        // The factory's API is passed through d_2.d; the URLs argument reaches the factory
        // unchanged.
        return d_2.d(dictionaryFactory.provideDictionaryApi(dictionaryApiUrls));
    }
}
