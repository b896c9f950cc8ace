package dictionary.factory

import retrofit2.Retrofit
import ru.telvolin.i_dictionary.DictionaryApi

class DictionaryModule {
    fun provideDictionaryApi(retrofit: Retrofit): DictionaryApi = retrofit.create(DictionaryApi::class.java)
}
